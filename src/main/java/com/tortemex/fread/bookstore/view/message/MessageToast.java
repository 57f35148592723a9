/*
 * Shows one transient message bar at a time inside a given container, using static state shared by
 * all callers. showMessage removes any bar still attached and builds a new FYMessageView with the
 * text. It adds the bar at the top of a LinearLayout or into a FrameLayout and plays
 * MessageAnimator's show sequence at the bar height from dimens. The showing flag becomes true
 * when the collapse phase starts and false when the latest bar's animation ends, and an optional
 * static callback is sent both events.
 */
package com.tortemex.fread.bookstore.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tortemex.fread.bookstore.R;

public class MessageToast {
    private static MessageAnimator animator;

    private static FYMessageView messageView;

    /**
     * Shared across all callers; it is cleared only by the end callback of the most recently shown
     * bar.
     */
    private static boolean showing;

    private static MessageAnimator.AnimationCallback callback;

    public MessageToast() {
        // Assigns the shared static animator, which the instance getters and setters then use.
        this.animator = new MessageAnimator();
    }

    public static boolean isShowing() {
        return showing;
    }

    public int getStartDelay() {
        return animator.getStartDelay();
    }

    public static void setCallback(MessageAnimator.AnimationCallback callback) {
        MessageToast.callback = callback;
    }

    public void setStartDelay(int startDelay) {
        animator.setStartDelay(startDelay);
    }

    public int getHeight() {
        return animator.getHeight();
    }

    public void setHeight(int height) {
        animator.setHeight(height);
    }

    public static void showMessage(final View view, String message, long startDelay){
        if (messageView!=null&&messageView.getParent()!=null){
            animator.playDismiss(messageView);
            ((ViewGroup)messageView.getParent()).removeView(messageView);
        }
        // A fresh animator is made on each call, so a height or start delay set earlier through
        // the setters is replaced.
        animator = new MessageAnimator();
        messageView = new FYMessageView(view.getContext());
        messageView.setMessage(message);
        // The bar is captured so the end callback removes this bar even after a later call has
        // replaced messageView.
        final FYMessageView shownView = messageView;
        // Only a LinearLayout, where the bar becomes the first child, or a FrameLayout receives
        // the bar.
        if (view instanceof LinearLayout){
            ((LinearLayout) view).addView(messageView,0);
        }else if (view instanceof FrameLayout){
            ((FrameLayout) view).addView(messageView);
        }
        // The bar height comes from a dimension resource in pixels, truncated to an int.
        animator.setHeight((int)(view.getContext().getResources().getDimension(R.dimen.information_flow_item_mes_h_size)));
        animator.playShow(messageView,startDelay,new MessageAnimator.AnimationCallback() {
            @Override
            public void start() {
                if (callback!=null){
                    callback.start();
                }
                showing = true;
            }

            @Override
            public void onEnd() {
                if (callback!=null){
                    callback.onEnd();
                }
                ((ViewGroup)view).removeView(shownView);
                // showing is only cleared if no newer bar has replaced this one in the meantime.
                if (messageView == shownView) {
                    showing = false;
                }
            }
        });
    }
}
