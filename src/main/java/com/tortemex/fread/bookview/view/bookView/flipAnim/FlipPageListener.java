/*
 * Callbacks flip effects use to request redraws and report a flip's end and outcome.
 */
package com.tortemex.fread.bookview.view.bookView.flipAnim;

public interface FlipPageListener {

        void onFlipUpdate();
        void onFlipStart();
        void onFlipEnd();
        
        void onFlipFinished(boolean result);
}
