package com.tortemex.fread.commonlib.model;

import java.io.Serializable;

/**
 * One feature switch of /api/user/newSwitchControl: {switchName, openStatus, configData (a URL or
 * other setting of the feature)}.
 */
public class SwitchItemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String switchName = "";
    private boolean openStatus;
    private String configData = "";

    public String getSwitchName() { return switchName; }
    public void setSwitchName(String switchName) { this.switchName = switchName; }
    public boolean getOpenStatus() { return openStatus; }
    public void setOpenStatus(boolean openStatus) { this.openStatus = openStatus; }
    public String getConfigData() { return configData; }
    public void setConfigData(String configData) { this.configData = configData; }
}
