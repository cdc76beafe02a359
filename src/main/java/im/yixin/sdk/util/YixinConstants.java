/*
 * Holds the string keys, intent action names, signature strings and numeric values used to
 * exchange messages with another app through intents and broadcasts. As interface fields, each
 * entry is implicitly public, static and final. Classes read them through the interface name or
 * implement it to use them unqualified. Every value is a plain literal, so a mistyped or changed
 * key still compiles and only fails when the other side looks it up.
 */
package im.yixin.sdk.util;

public interface YixinConstants {
    /** 易信应用包名 */
    String YIXIN_APP_PACKAGE_NAME = "im.yixin";
    
    /** 广播接收权限字 */
    String PERMISSION_NAME_BROADCAST_YIXIN_RECEIVER = "im.yixin.sdk.permission.YIXIN_SDK_MESSAGE";

    /** 传递信息 */
    String KEY_CONTENT = "_yxmessage_content";

    /** 传递校验信息 */
    String KEY_CHECK_SUM = "_yxmessage_checksum";

    /** 传递sdk版本信息 */
    String KEY_SDK_VERSION = "_yxmessage_sdkVersion";

    /** 应用程序的包名 */
    String KEY_APP_PACKAGE = "_yxmessage_appPackage";

    /**
     * Request and response message types share the value 1, so a check on this value alone cannot
     * tell a request from a response.
     */
    int RESP_SEND_MESSAGE_TYPE = 1;
    int REQ_SEND_MESSAGE_TYPE = 1;

    // 分享内容的入口
    String INTENT_ACTION_SHARE_CONTENT = "im.yixin.sdk.communication.YXEntryActivity";

    // 这是用来传递注册事件
    String INTENT_ACTION_REGISTER = "im.yixin.sdk.Intent.ACTION_HANDLE_APP_REG";

    // 这是用来传递注销用
    String INTENT_ACTION_UNREGISTER = "im.yixin.sdk.Intent.ACTION_HANDLE_APP_UNREGISTER";

    // 这是用来传递信息用
    String INTENT_ACTION_MESSAGE = "im.yixin.sdk.Intent.ACTION_MESSAGE";

    // ////////////////////////////////////////////////////////////////////////////
    // Key 信息
    // ////////////////////////////////////////////////////////////////////////////
    String PROTOCOL_PREFIX = "yixin://";

    /**
     * The extra keys below split into request fields (command type, transaction id) and response
     * fields (error code, transaction id, error string). Each key is a distinct string, so request
     * and response data can sit in one extras bundle without overwriting each other.
     */
    String INTENT_EXTRA_KEY_REQ_CMD_TYPE = "_yxapi_command_type";

    String INTENT_EXTRA_KEY_REQ_TRANSCACTION_ID = "_yxapi_basereq_transaction";

    String INTENT_EXTRA_KEY_RESP_ERROR_CODE = "_yxapi_baseresp_errcode";

    String INTENT_EXTRA_KEY_RESP_TRANSCACTION_ID = "_yxapi_baseresp_transaction";

    String INTENT_EXTRA_KEY_RESP_ERROR_STRING = "_yxapi_baseresp_errstr";

    // 为数字签名获得的摘要混合用加密串
    String SDK_MSG_SEND_CHECK_SUM_SALT = "YOUR_CHECK_SUM_SALT";
    
    // 包名
    String packageName = "cn.welravia.android.data189.social.share";
    
    // 易信签名
    String YIXIN_SIGNATURE_STRING = "3082019f30820108a003020102020450d3f283300d06092a864886f70d010105050030133111300f060355040313086368696e6174656c3020170d3132313232313035323431395a180f32303632313230393035323431395a30133111300f060355040313086368696e6174656c30819f300d06092a864886f70d010101050003818d00308189028181009ec811f81e259d74109087d546a6b5cf0d4372a5c095c3de42db8dad608698bb9885d0afed6b1fb8188eec5a51dc086e7a9ef00a2071ec92f586a8faf9a3587a98d09a6e45bb3858f4a3ff1052140fa3ece902518bafe1935351a822eae166825b31f09fb0f25cd96fe3ee7b6b3f0d6fa20126a110f5af481097325a7f0c442b0203010001300d06092a864886f70d010105050003818100776f185197eb6f104a81269ac79d9f9aa02e570d535ea5082e9838a816eecce344fe70b222ec1a7ccb2c3d5ca9331d305f0925c2b111eebecdc42adbd34c85e1f1eb636c2589fcafe23d63ac48bbce8f0ac0ddbb5a72bbe13ee2273a18a7844365102d6395eebfef266a263c8b3ca8196bfda79375534d22b5be5a8a13c08ea8";
    
    // android 的debug签名
    String YIXIN_TEST_SIGNATURE_STRING = "3082030d308201f5a003020102020401cc2ba1300d06092a864886f70d01010b05003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3133303231373232333431305a170d3433303231303232333431305a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730820122300d06092a864886f70d01010105000382010f003082010a0282010100a986894ad9e5faad066d576366d07bb7ab37ad97bb1691b01786d4a37202e7b71115a18392daef2639d8aa6d1c3ac9258c0ab75d006f34bc0273be63000c143843a8ef6ceda0f1de4426fab56c92a59e92d45874831746d39f8982ff89c674d286287b2d749cccd04ce112acb9ffb574a1da7d00188680562adfabe3b03bfef01cdb2e1452e9849f3269378d291bb7525b2f02d0a68725ab1237fd09d3c7e24746160b6a105fc4c781a89cd2aaeec98bcff24cc9916baab82bba79a14299593a543523bb1f327a56947908300b5713b6dd490bc7339d661bd356f2d4c453b78074974b48fd1c5b4ea48e3cb8603ef3cde0dfbf1e3bc2b9d7cb6505f9861b49150203010001a321301f301d0603551d0e041604147f7ead059498d489e43eb0e1a3a8fa57798aa205300d06092a864886f70d01010b050003820101007b650f42089d53e4486c4f0f0eb0fcda466aecd52cf9ce1af4bb48e540031e3b1cd76dc153173b823951882ba8c1790b7eb8f735deb222e0705884980d3fd1507777a82c9ff0cc8b4f6f98cb8ee219fc816fcbea1969055a913e0b7c10fa6af8dfeefc5cb79c88c3d420bb25bb7823610fdc48398b42486b0797d15ac4275138d7a4c7aa49f907efd80c26fc3e498492d633dbb1b866ac1fa42e39e26d27b9512d2cb1850e07ae924c0b2842d2a52c5216b927ed5267876ace7c6b737c05740c623f24cff28c9b23a514bc0daa510d25c646b5c45bf3c5a0f81d176eb9f454d1ef611aaae461cb8fb3ed01baf9017cda4801bd99d2bf3ef327a4ba7b7a0dc517";

    String TEST_APP_ID = "YOUR_YIXIN_APP_ID";

    /**
     * Declared as a long (10000L). If it is put into an Intent or Bundle extra, it must be read
     * back with a long getter, because an int getter on a long entry returns its default.
     */
    long VALUE_SDK_VERSION = 10000L;
}
