package im.yixin.sdk.api;

/** Stand-in for the Yixin Android SDK (not served): a request; type 1 sends a message. */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    @Override
    public String toString() {
        return getClass().getSimpleName() + " type=" + getType() + " transaction=" + transaction;
    }
}
