/*
 * Holds one reply's result code, message and payload, and is Parcelable, so it can travel in a
 * Bundle. DualmodeManager sets rstCode to "1" or "0" from the server's boolean, fills the three
 * strings through optString and never sets dataList, so dataList is null for its replies.
 */
package com.jalvivan.dmp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** A web-service reply: rstCode "1" is success, rstMsg the server's text, data/secData/dataList its payload. */
public class WSResponse implements Parcelable {
    private String rstCode;
    private String rstMsg;
    private String data;
    private String secData;
    private List<String> dataList;

    public WSResponse() {
    }

    /**
     * Reads in the same order writeToParcel writes; the list goes last, so a new field must be
     * inserted identically on both sides.
     */
    private WSResponse(Parcel in) {
        rstCode = in.readString();
        rstMsg = in.readString();
        data = in.readString();
        secData = in.readString();
        // A list written as null comes back as null; otherwise this gives a new ArrayList of the
        // strings.
        dataList = in.createStringArrayList();
    }

    public String getRstCode() { return rstCode; }
    public void setRstCode(String rstCode) { this.rstCode = rstCode; }
    public String getRstMsg() { return rstMsg; }
    public void setRstMsg(String rstMsg) { this.rstMsg = rstMsg; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public String getSecData() { return secData; }
    public void setSecData(String secData) { this.secData = secData; }
    public List<String> getDataList() { return dataList; }
    public void setDataList(List<String> dataList) { this.dataList = dataList; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rstCode);
        dest.writeString(rstMsg);
        dest.writeString(data);
        dest.writeString(secData);
        dest.writeStringList(dataList);
    }

    public static final Parcelable.Creator<WSResponse> CREATOR = new Parcelable.Creator<WSResponse>() {
        public WSResponse createFromParcel(Parcel in) {
            return new WSResponse(in);
        }

        public WSResponse[] newArray(int size) {
            return new WSResponse[size];
        }
    };
}
