/*
 * Holds three HyyHashMap parameter groups: protocalMustParams, protocalOptParams and
 * applicationParams. Getters return the same map reference that was set, and each field stays null
 * until its setter is called.
 */
package com.jalvivan.dmp.utils;

public class RequestParametersHolder {

    private HyyHashMap protocalMustParams;

    private HyyHashMap protocalOptParams;

    private HyyHashMap applicationParams;

    public HyyHashMap getProtocalMustParams() {
        return protocalMustParams;
    }

    public void setProtocalMustParams(HyyHashMap protocalMustParams) {
        this.protocalMustParams = protocalMustParams;
    }

    public HyyHashMap getProtocalOptParams() {
        return protocalOptParams;
    }

    public void setProtocalOptParams(HyyHashMap protocalOptParams) {
        this.protocalOptParams = protocalOptParams;
    }

    public HyyHashMap getApplicationParams() {
        return applicationParams;
    }

    public void setApplicationParams(HyyHashMap applicationParams) {
        this.applicationParams = applicationParams;
    }


}
