/*
 * Picker entry whose display text is the city name, the same value getCity returns.
 */
package com.tortemex.fread.usercenter.model;

import com.tortemex.fread.usercenter.view.widget.pickview.model.PickerItem;

public class City implements PickerItem {
    private String city;

    public String getCity() {
        return city;
    }
    @Override
    public String getPickerViewText() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
