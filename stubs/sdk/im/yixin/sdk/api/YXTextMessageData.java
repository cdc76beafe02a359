package im.yixin.sdk.api;

/** Stand-in for the Yixin Android SDK (not served): text content. */
public class YXTextMessageData implements YXMessage.YXMessageData {
    public String text;
}
