/*
 * Carries one contact or call-log row and implements Parcelable, so instances can cross screens
 * inside Intents or Bundles. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so any new field must be added at the same position in both. The two
 * Long fields go through writeValue and readValue, which keep a null intact, and the String fields
 * use writeString, which also accepts null.
 */
package com.jalvivan.dmp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A contact or a call-log entry as the lists show it. */
public class ContactInfo implements Parcelable {
    /**
     * Boxed, so it may be null, unlike the primitive int contactId, which defaults to 0.
     */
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
    /**
     * Kept as a String, not a boolean; a null passes through parceling unchanged.
     */
    private String isChecked;

    public ContactInfo() {
    }

    /**
     * Private: instances are rebuilt from a Parcel only through CREATOR.
     */
    private ContactInfo(Parcel in) {
        // The cast expects the value that writeValue wrote at this position; reading out of order
        // would return another type and throw here.
        realContactId = (Long) in.readValue(Long.class.getClassLoader());
        type = in.readInt();
        contactId = in.readInt();
        name = in.readString();
        phone = in.readString();
        number = in.readString();
        iscallog = in.readString();
        pinyin = in.readString();
        sortKey = in.readString();
        callLogTime = in.readString();
        duration = (Long) in.readValue(Long.class.getClassLoader());
        isChecked = in.readString();
    }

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

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /** The picked contacts travel between screens in a Bundle. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(realContactId);
        dest.writeInt(type);
        dest.writeInt(contactId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(number);
        dest.writeString(iscallog);
        dest.writeString(pinyin);
        dest.writeString(sortKey);
        dest.writeString(callLogTime);
        dest.writeValue(duration);
        dest.writeString(isChecked);
    }

    /**
     * Android finds the rebuilding factory through this public static field named CREATOR;
     * renaming or removing it breaks unparceling.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
