/*
 * Keeps an EditText within a character limit while showing a live "count/max" counter and an
 * optional toast. bind attaches the shared watcher and unbind removes it. Each edit updates the
 * counter; when the limit is passed, the watcher deletes back from the cursor and sets the text
 * again.
 */
package com.tortemex.fread.framework.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melrevia.common.ui.ToastUtils;

public class TextLimitWatcher {
    private EditText editText;
    private TextView counterView;
    private int maxLength;
    private String limitMessage;

    public void bind(EditText editText, TextView counterView, int maxLength, String limitMessage) {
        this.editText = editText;
        this.counterView = counterView;
        this.maxLength = maxLength;
        this.limitMessage = limitMessage;
        if (null != this.editText && null != watcher) {
            this.editText.addTextChangedListener(watcher);
        }
    }


    public void unbind() {
        if (null != editText && null != watcher) {
            editText.removeTextChangedListener(watcher);
        }
    }

    /**
     * The field initializer runs at construction, so the watcher already exists whenever bind or
     * unbind checks it.
     */
    private TextWatcher watcher = new TextWatcher() {
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            lastText = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            if (null != counterView) {
                counterView.setText(editable.length() + "/" + maxLength);
            }
            if (lastText.length() > maxLength) {
                if (!StringUtils.isBlank(limitMessage)) {
                    ToastUtils.showMessage(limitMessage);
                }

                // Removes the character just before the cursor plus any selected range: with the
                // cursor at 11 and nothing selected, delete(10, 11) removes the 11th character.
                editable.delete(selectionStart - 1, selectionEnd);
                // selectionStart is copied first because setText re-enters this watcher, and that
                // inner afterTextChanged overwrites the field.
                int tempSelection = selectionStart;
                editText.setText(editable);
                editText.setSelection(tempSelection);
            }
        }
    };
}
