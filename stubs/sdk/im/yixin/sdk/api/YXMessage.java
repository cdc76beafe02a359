package im.yixin.sdk.api;

/** Stand-in for the Yixin Android SDK (not served): a message and its content. */
public class YXMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public YXMessageData messageData;

    public interface YXMessageData {
    }

    public YXMessage() {
    }

    public YXMessage(YXMessageData messageData) {
        this.messageData = messageData;
    }
}
