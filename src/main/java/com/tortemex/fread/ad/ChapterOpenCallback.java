/*
 * Builds the popup in code, a message above two equal-width buttons, and records how it closed in
 * a field that starts as RESULT_CANCELLED. Both buttons go through finish, which stores the result
 * before dismissing, so a dismiss listener reading getResult sees the choice. Back press and
 * outside touch dismiss without touching the field and so leave the cancelled default. setIds only
 * stores the ids, which the caller can read back after the dialog closes.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The reader's ad popup before a chapter opens (NativeAdManager.showPopup): it offers to watch an
 * ad for the chapter bid/cid. getResult tells the dismiss listener how it ended: RESULT_CONFIRMED
 * when the user chose to watch, RESULT_CANCELLED otherwise (back, outside touch, cancel).
 */
public class ChapterOpenCallback extends Dialog {
    public static final int RESULT_CANCELLED = 0;
    public static final int RESULT_CONFIRMED = 1;

    private String bookId;
    private String chapterId;
    /**
     * Never reset, so if the same dialog is shown again it keeps the previous result until a
     * button is pressed.
     */
    private int result = RESULT_CANCELLED;

    public ChapterOpenCallback(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels with the screen density; density 2.0 gives 32 px of padding.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView message = new TextView(activity);
        message.setText("观看一段广告，免费阅读本章");
        message.setTextColor(Color.DKGRAY);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> finish(RESULT_CANCELLED));
        Button watch = new Button(activity);
        watch.setText("观看广告");
        watch.setOnClickListener(v -> finish(RESULT_CONFIRMED));
        // Width 0 with weight 1 each makes the two buttons split the row equally.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(watch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background leaves only the white root visible instead of the
            // default dialog background.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(true);
    }

    public void setIds(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getResult() {
        return result;
    }

    private void finish(int result) {
        // The result is stored before dismiss so that anything reacting to the dismissal reads the
        // button's choice.
        this.result = result;
        dismiss();
    }
}
