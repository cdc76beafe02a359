/*
 * Carries the stored numbers and the three state codes as plain strings, and is Parcelable, so one
 * instance can be handed between screens. Any field may be null, since PrefManager fills unset
 * keys with null, so compare states with the code first, as in "0".equals(state).
 */
package com.jalvivan.dmp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This phone's numbers as stored: main number, sub number, sub number state ("0" on, "1" off) and
 * the black/white list states ("2"/"3" black list on/off, "4"/"5" white list on/off).
 */
public class PhoneBean implements Parcelable {
    private String mainPhone;
    private String subPhone;
    private String subPhoneState;
    private String blackListState;
    private String whiteListState;

    public PhoneBean() {
    }

    /**
     * Reads the five strings in the same order writeToParcel writes them; changing one order
     * without the other shifts every value into the wrong field.
     */
    private PhoneBean(Parcel in) {
        mainPhone = in.readString();
        subPhone = in.readString();
        subPhoneState = in.readString();
        blackListState = in.readString();
        whiteListState = in.readString();
    }

    public String getMainPhone() { return mainPhone; }
    public void setMainPhone(String mainPhone) { this.mainPhone = mainPhone; }
    public String getSubPhone() { return subPhone; }
    public void setSubPhone(String subPhone) { this.subPhone = subPhone; }
    public String getSubPhoneState() { return subPhoneState; }
    public void setSubPhoneState(String subPhoneState) { this.subPhoneState = subPhoneState; }
    public String getBlackListState() { return blackListState; }
    public void setBlackListState(String blackListState) { this.blackListState = blackListState; }
    public String getWhiteListState() { return whiteListState; }
    public void setWhiteListState(String whiteListState) { this.whiteListState = whiteListState; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so an unset number or state comes back as null, not as empty
        // text.
        dest.writeString(mainPhone);
        dest.writeString(subPhone);
        dest.writeString(subPhoneState);
        dest.writeString(blackListState);
        dest.writeString(whiteListState);
    }

    /**
     * Android looks up this public static field by name when rebuilding a PhoneBean from a Parcel.
     */
    public static final Parcelable.Creator<PhoneBean> CREATOR = new Parcelable.Creator<PhoneBean>() {
        public PhoneBean createFromParcel(Parcel in) {
            return new PhoneBean(in);
        }

        public PhoneBean[] newArray(int size) {
            return new PhoneBean[size];
        }
    };
}
