package im.yixin.sdk.api;

/** Stand-in for the Yixin Android SDK (not served): a web page link. */
public class YXWebPageMessageData implements YXMessage.YXMessageData {
    public String webPageUrl;
}
