/*
 * Serializable holder of a content string, an int type and three doubles h, w and z, all read and
 * written through plain accessors with no checks or conversion.
 */
package com.dordevel.ffadsdk.Common.Model;

import java.io.Serializable;

public class FFAdStyleBean implements Serializable {

    private String content;
    private double h;
    private int type;
    private double w;
    private double z;

    public String getContent() {
        return content;
    }

    public double getH() {
        return h;
    }

    public int getType() {
        return type;
    }

    public double getW() {
        return w;
    }

    public double getZ() {
        return z;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setH(double h) {
        this.h = h;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setW(double w) {
        this.w = w;
    }

    public void setZ(double z) {
        this.z = z;
    }
}
