/*
 * NormalDialog variant whose text body is replaced by an EditText from view_rename_view and whose
 * title is the rename string. getNewName returns the input untrimmed.
 */
package com.tortemex.fread.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.talnoria.blockChain.R;
import com.tortemex.fread.app.AppContext;

public class RenameDialog extends NormalDialog {

    private EditText nameInput;

    public RenameDialog(Context context, boolean cancelAble) {
        super(context, cancelAble);
        // Inflated with a null root, so the view's own layout_ attributes are not applied to it.
        View contentView = this.getLayoutInflater().inflate(R.layout.view_rename_view,null);
        nameInput = (EditText) contentView.findViewById(R.id.rename);
        setCustomContent(contentView);
        setTitleText(AppContext.context.getString(R.string.fy_blockchain_rename));
    }

    public String getNewName() {
        return nameInput.getText().toString();
    }
}
