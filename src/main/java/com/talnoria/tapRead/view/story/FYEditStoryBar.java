/*
 * Lays out close, picture, text field and send in one row, and passes taps to an OnEditListener.
 * setEditMode shows or hides the close, text and send controls together, while the picture button
 * stays visible in both modes; the bar starts with edit mode off.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.R;

/**
 * The input bar under the story: a picture button, the text field and send. Edit mode shows the
 * text field; sending passes the text on and clears the field.
 */
public class FYEditStoryBar extends LinearLayout {
    private ImageView imageButton;
    private EditText editText;
    private TextView sendButton;
    private TextView closeButton;
    private OnEditListener listener;
    private boolean editMode;

    public FYEditStoryBar(Context context) {
        this(context, null);
    }

    public FYEditStoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Buttons are 36dp squares; the send button keeps that height but sizes its width to its
        // text.
        int size = CommonUtils.dp2px(36f);
        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setGravity(Gravity.CENTER);
        addView(closeButton, new LayoutParams(size, size));
        imageButton = new ImageView(context);
        imageButton.setImageResource(R.drawable.fy_story_img_bg);
        addView(imageButton, new LayoutParams(size, size));
        editText = new EditText(context);
        editText.setTextSize(14);
        // The text field takes the width left over by the buttons.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(context);
        sendButton.setText(R.string.fy_confirm);
        sendButton.setGravity(Gravity.CENTER);
        // Horizontal padding is a quarter of the button size on each side.
        sendButton.setPadding(size / 4, 0, size / 4, 0);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        imageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChooseImage();
                }
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                // Whitespace-only input is ignored and left in the field; other text is sent
                // untrimmed.
                if (text.trim().length() == 0) {
                    return;
                }
                if (listener != null) {
                    listener.onSendText(text);
                }
                // Cleared after the listener runs, so it reads the text first; the field clears
                // even with no listener.
                editText.setText(null);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseEdit();
                }
            }
        });
        // Called last, after all views exist, so the bar starts with only the picture button
        // shown.
        setEditMode(false);
    }

    public void setOnEditEven(OnEditListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public View getSendButton() {
        return sendButton;
    }

    public View getImageButton() {
        return imageButton;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        int visibility = editMode ? View.VISIBLE : View.GONE;
        editText.setVisibility(visibility);
        sendButton.setVisibility(visibility);
        closeButton.setVisibility(visibility);
        if (editMode) {
            // Focus moves to the text field only when edit mode opens.
            editText.requestFocus();
        }
    }

    public interface OnEditListener {
        void onSendText(String text);

        void onChooseImage();

        void onCloseEdit();
    }
}
