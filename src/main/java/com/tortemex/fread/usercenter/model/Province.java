/*
 * Picker entry for a province that shows the province name and holds that province's cities.
 * getCitylist creates an empty list on first use when none was set, so callers never get null, and
 * items they add go into the stored list.
 */
package com.tortemex.fread.usercenter.model;

import com.tortemex.fread.usercenter.view.widget.pickview.model.PickerItem;

import java.util.ArrayList;

public class Province implements PickerItem {
    private String province;
    private ArrayList<City> citylist;

    public ArrayList<City> getCitylist() {
        // Replaces a null list, including one set via setCitylist(null), with an empty list that
        // is kept in the field.
        if (citylist==null){
            citylist = new ArrayList<>();
        }
        return citylist;
    }
    @Override
    public String getPickerViewText() {
        return province;
    }

    public String getProvince() {
        return province;
    }

    public void setCitylist(ArrayList<City> citylist) {
        this.citylist = citylist;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
