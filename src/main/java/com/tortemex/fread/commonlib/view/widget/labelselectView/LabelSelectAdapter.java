package com.tortemex.fread.commonlib.view.widget.labelselectView;

/**
 * LabelAdapter whose initial selection is answered by {@link #isSelected(int)}.
 */
public abstract class LabelSelectAdapter extends LabelAdapter {

    @Override
    public abstract String getLabel(int position);

    public abstract boolean isSelected(int position);

    @Override
    public boolean isDefaultSelected(int position) {
        return isSelected(position);
    }
}
