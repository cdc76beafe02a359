/*
 * Three strings for one offered number plus a selection flag that starts false; the flag's
 * accessors are getIsCheck and setIsCheck, not isCheck.
 */
package com.jalvivan.dmp.bean;

/** A sub number offered for choice. */
public class SelectPhoneBean {
    private String numberId;
    private String numberName;
    private String areaCode;
    /**
     * Primitive, so it can never be null; an unset bean reads as not selected.
     */
    private boolean isCheck;

    public String getNumberId() { return numberId; }
    public void setNumberId(String numberId) { this.numberId = numberId; }
    public String getNumberName() { return numberName; }
    public void setNumberName(String numberName) { this.numberName = numberName; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public boolean getIsCheck() { return isCheck; }
    public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }
}
