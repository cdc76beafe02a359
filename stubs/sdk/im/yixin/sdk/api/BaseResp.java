package im.yixin.sdk.api;

/** Stand-in for the Yixin Android SDK (not served): Yixin's answer; 0 sent, -2 cancelled, -4 refused. */
public class BaseResp {
    public int errCode;
    public String transaction;
}
