package com.melrevia.common.view.base;

/**
 * Told when the user cancels a loading dialog (its cancel button, back or a touch outside).
 */
public interface OnCancelCallback {

    void cancel();
}
