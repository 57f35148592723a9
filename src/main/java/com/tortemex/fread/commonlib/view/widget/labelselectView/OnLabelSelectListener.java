package com.tortemex.fread.commonlib.view.widget.labelselectView;

/**
 * Told the position of the label the user selected in a {@link LabelSelectView}.
 */
public interface OnLabelSelectListener {
    void onLabelSelected(int index);
}
