package com.melrevia.common.view.dialog;

import android.content.Context;

/**
 * A short notice with confirm and cancel buttons; the same dialog as {@link CommonDialog}.
 */
public class TipsDialog extends CommonDialog {

    public TipsDialog(Context context) {
        super(context);
    }

    public TipsDialog(Context context, boolean alternateLayout) {
        super(context, alternateLayout);
    }
}
