package im.yixin.sdk.api;

/** Stand-in for the Yixin Android SDK (not served): receives Yixin's calls. */
public interface IYXAPICallbackEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
