/*
 * A dialog with a title, a scrollable message, an optional progress bar and two buttons, filled in
 * by callers through setters after construction. The constructor calls show(), which runs onCreate
 * on the first show, so the view fields are bound before the constructor returns and the setters
 * work right away. Most setters skip their work when the target view is null, but setTitleText has
 * no such check. The positive and negative names map onto the right and left buttons.
 */
package com.tortemex.fread.usercenter.view.update;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevia.common.base.dialog.BaseDialog;
import com.tortemex.fread.usercenter.R;

/**
 * 应用内提示信息类
 */

public class UpdateDialog extends BaseDialog {

    private Button rightButton;

    private TextView leftButton;

    private TextView content;
    private TextView title;

    private ProgressBar progressBar;

    /**
     * Showing here is what runs onCreate, so every view field stays null until this call
     * completes.
     */
    public UpdateDialog(Context context) {
        super(context);
        show();
    }

    public void setContent(String text) {
        if (content != null)
            content.setText(text);
    }

    /**
     * Makes the title visible before setting its text; there is no null check, so it relies on
     * onCreate having run, which the constructor ensures.
     */
    public void setTitleText(String text){
        title.setVisibility(View.VISIBLE);
        title.setText(text);
    }
    public ProgressBar getProgressBar() {
        return progressBar;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById, or every lookup returns null;
        // super.onCreate runs last, after all fields are bound.
        setContentView(R.layout.fy_dialog_update_layout);
        content = (TextView) findViewById(R.id.dialog_update_layout_tv_content);
        title = (TextView) findViewById(R.id.dialog_update_layout_tv_title);
        // Lets long content scroll inside the TextView instead of growing with the text.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        progressBar = (ProgressBar) findViewById(R.id.dialog_update_layout_pb);
        leftButton = (TextView) findViewById(R.id.dialog_update_layout_btn_1);
        rightButton = (Button) findViewById(R.id.dialog_update_layout_btn_2);
        super.onCreate(savedInstanceState);
    }

    /**
     * Left empty, so a title resource id passed through the Dialog API does nothing; a title
     * appears only through setTitleText.
     */
    @Override
    public void setTitle(int i) {

    }

    public void setProgressVisible(boolean tag) {
        if (tag) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a string resource id; the parameter shadows the field, hence the use of this.content.
     */
    public void setContent(int content) {
        if (this.content != null) {
            this.content.setText(content);
        }
    }

    public void setLeftButtonVisible(boolean tag) {
        if (tag) {
            if (leftButton != null)
                leftButton.setVisibility(View.VISIBLE);
        } else {
            if (leftButton != null)
                leftButton.setVisibility(View.GONE);
        }
    }


    /**
     * Only the listener is attached here; setPositiveButton sets the label before calling this.
     */
    public void setRightButtonClickListener(int text, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    public void setRightButtonClickListener(String text, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
    }


    public void setLeftButton(int text, View.OnClickListener onClickListener) {
        if (leftButton != null) {
            leftButton.setText(text);
            leftButton.setOnClickListener(onClickListener);
        }
    }

    public void setLeftButton(String text, View.OnClickListener onClickListener) {
        if (leftButton != null) {
            leftButton.setText(text);
            leftButton.setOnClickListener(onClickListener);
        }
    }

    /** The right (confirm) button: its label and action. */
    public void setPositiveButton(int text, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
        setRightButtonClickListener(text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
        setRightButtonClickListener(text, listener);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    public void setPositiveVisible(boolean visible) {
        if (rightButton != null) {
            rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The left (cancel) button: its label and action. */
    public void setNegativeButton(int text, View.OnClickListener listener) {
        // The negative button is the left TextView, so this only delegates to setLeftButton.
        setLeftButton(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setLeftButton(text, listener);
    }
}
