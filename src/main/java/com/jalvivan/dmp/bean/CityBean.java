/*
 * A name and code pair, Serializable so it can be put in an Intent or Bundle as it is.
 */
package com.jalvivan.dmp.bean;

import java.io.Serializable;

/** A city the sub number can be chosen in. */
public class CityBean implements Serializable {
    /**
     * Fixed at 1, so earlier serialized copies still load after fields are added.
     */
    private static final long serialVersionUID = 1L;
    private String cityName;
    private String cityCode;

    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }
}
