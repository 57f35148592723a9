package com.tortemex.fread.commonlib.view.other;

import android.app.Activity;

import com.tortemex.fread.commonlib.model.NewShareInfo;

/**
 * The share card of the book detail page; the same card as {@link AdDialog}.
 */
public class ShareAdDialog extends AdDialog {

    public ShareAdDialog(Activity activity, NewShareInfo shareInfo) {
        super(activity, shareInfo);
    }
}
