package com.fy.reader.model;

import com.fy.reader.view.usercenter.widget.pickview.model.PickerItem;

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
