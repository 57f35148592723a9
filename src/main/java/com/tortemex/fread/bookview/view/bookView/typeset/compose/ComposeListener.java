package com.tortemex.fread.bookview.view.bookView.typeset.compose;

/**
 * One-shot listener of PageComposer: told once the page window has been composed again, then
 * dropped by the composer.
 */
public interface ComposeListener {
    void onComposeFinished();
}
