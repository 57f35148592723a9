package com.tortemex.fread.usercenter.view.widget.pickview.model;

/**
 * An entry of an options picker: the text its wheel shows.
 */
public interface PickerItem {
    String getPickerViewText();
}
