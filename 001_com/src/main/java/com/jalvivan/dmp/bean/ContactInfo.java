package com.jalvivan.dmp.bean;

/** A contact or a call-log entry as the lists show it. */
public class ContactInfo {
    private Long realContactId;
    private int type;
    private int contactId;
    private String name;
    private String phone;
    private String number;
    private String iscallog;
    private String pinyin;
    private String sortKey;
    private String callLogTime;
    private Long duration;
    private String isChecked;

    public Long getRealContactId() { return realContactId; }
    public void setRealContactId(Long realContactId) { this.realContactId = realContactId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getContactId() { return contactId; }
    public void setContactId(int contactId) { this.contactId = contactId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getIscallog() { return iscallog; }
    public void setIscallog(String iscallog) { this.iscallog = iscallog; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public String getSortKey() { return sortKey; }
    public void setSortKey(String sortKey) { this.sortKey = sortKey; }
    public String getCallLogTime() { return callLogTime; }
    public void setCallLogTime(String callLogTime) { this.callLogTime = callLogTime; }
    public Long getDuration() { return duration; }
    public void setDuration(Long duration) { this.duration = duration; }
    public String getIsChecked() { return isChecked; }
    public void setIsChecked(String isChecked) { this.isChecked = isChecked; }
}
