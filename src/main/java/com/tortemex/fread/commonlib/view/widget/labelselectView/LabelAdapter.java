package com.tortemex.fread.commonlib.view.widget.labelselectView;

/**
 * Supplies the labels of a {@link LabelSelectView}: how many, the text of each, and which one is
 * selected at first.
 */
public abstract class LabelAdapter {

    public abstract int getCount();

    /** Text of the label at position; "" unless overridden. */
    public String getLabelText(int position) {
        return "";
    }

    /** The text LabelSelectView shows; getLabelText unless overridden. */
    public String getLabel(int position) {
        return getLabelText(position);
    }

    public boolean isDefaultSelected(int position) {
        return false;
    }
}
