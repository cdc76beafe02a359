/*
 * Holds four strings per entry; only optId has a default, so the other fields are null whenever
 * the server leaves them out.
 */
package com.jalvivan.dmp.bean;

/** One purchase record of the server's "logList" (read by Gson, field names as the server sends them). */
public class BuyChanceLog {
    private String optId = " "; // " " marks a placeholder row
    private String optTime;
    private String optDesc;
    private String optResult;

    /**
     * Gives back the " " default until a setter or the parser replaces it.
     */
    public String getOptId() { return optId; }
    public void setOptId(String optId) { this.optId = optId; }
    public String getOptTime() { return optTime; }
    public void setOptTime(String optTime) { this.optTime = optTime; }
    public String getOptDesc() { return optDesc; }
    public void setOptDesc(String optDesc) { this.optDesc = optDesc; }
    public String getOptResult() { return optResult; }
    public void setOptResult(String optResult) { this.optResult = optResult; }
}
