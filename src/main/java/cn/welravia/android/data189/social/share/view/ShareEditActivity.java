/*
 * Lets the user edit one share message and send it to the platform named by the SHARE_TYPE intent
 * extra: WeChat, Yixin, Sina or Tencent. onCreate fills the editor with the configured default
 * text and image; for the two weibo types it also adds a 140-character limit, a live remaining
 * count and a user info bar. refreshUserInfo shows the cached account name and head image. When
 * they are missing it fetches them on a background thread, and userHandler persists the result and
 * calls refreshUserInfo again. The right title button passes the text through Utils.convertMsg and
 * sends it with the matching SDK, reporting the outcome to the shared share listener. shareBitmap
 * and imagePath hold the chosen picture and are changed by the image dialog and onActivityResult.
 */
package cn.welravia.android.data189.social.share.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialManager;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.TencentConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.YixinConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareService;
import cn.welravia.android.data189.social.share.utils.AsyncImageLoader;
import cn.welravia.android.data189.social.share.utils.ShareHelper;
import cn.welravia.android.data189.social.share.utils.ShareLog;
import cn.welravia.android.data189.social.share.utils.Utils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.net.HttpManager;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.util.Utility;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;
import im.yixin.sdk.api.YXWebPageMessageData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 分享编辑界面
 */
public class ShareEditActivity extends Activity {

   private String TAG = "ShareEditActivity";
   /**
    * The activity itself, used as the Context for dialogs, toasts, stored preferences and the
    * ShareHelper resource lookups.
    */
   Context context = this;
   private ImageView userHeadView;
   private TextView userNameView;
   TextView remainLengthView;
   private Button unbindButton;
   private RelativeLayout userInfoLayout;
   /**
    * True until the first automatic fetch. After that, a missing user name gives a failure toast
    * and a manual retry button instead of another fetch, so a failing request cannot cycle through
    * userHandler and refreshUserInfo without end.
    */
   private boolean autoFetchPending = true;
   /**
    * What codes for userHandler: MSG_USER_INFO carries "name" and "imageUrl" in its data bundle,
    * and the error code carries nothing.
    */
   private static int MSG_USER_INFO = 0x10;
   private static int MSG_USER_INFO_ERROR = 0x11;
   FFSOCIALSNSSocialShareConfig.ShareType shareType;
   String shareMsg;
   private ProgressDialog progressDialog;
   ImageView shareImageView;
   Bitmap shareBitmap = null;//图片本身
   String imagePath = null;//图片路径，值为选择的图片或默认分享图片的路径
   /**
    * Both are taken from FFSOCIALSNSSocialManager in onCreate. The service handles logout and
    * re-authorisation, and the listener is told whether each send succeeded.
    */
   FFSOCIALSNSSocialShareService shareService;
   FFSOCIALSNSSocialManager.OnSocialShareListener shareListener;
   private EditText contentEdit;

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(ShareHelper.getFbShareEditId(context));
      YixinConfig.getAppId();
      Intent intent = getIntent();
      // Picks the platform; every later branch in this class is keyed on this value.
      shareType = (FFSOCIALSNSSocialShareConfig.ShareType) intent.getSerializableExtra("SHARE_TYPE");
      String title = intent.getStringExtra("TITLE");

      ((TextView) findViewById(ShareHelper.getTvTitleId(context))).setText(title);// 头部
      remainLengthView = (TextView) findViewById(ShareHelper.getTvRemainderLengthId(context));
      ((Button) findViewById(ShareHelper.getBtnLeftId(context))).setOnClickListener(leftClickListener);
      ((Button) findViewById(ShareHelper.getBtnRightId(context))).setOnClickListener(rightClickListener);
      shareImageView = (ImageView) findViewById(ShareHelper.getIvAddImgId(context));
      shareImageView.setOnClickListener(imageClickListener);
      // With no default image configured, shareBitmap and imagePath both stay null. WeChat and
      // Yixin then send plain text, Sina uses update and Tencent uses addWeibo.
      imagePath = FFSOCIALSNSSocialShareConfig.getDefaultShareImage();
      if (imagePath != null) {
         shareBitmap = BitmapFactory.decodeFile(imagePath);
         shareImageView.setImageBitmap(shareBitmap);
      }
      int defaultLength = 0;
      contentEdit = (EditText) findViewById(ShareHelper.getEtSharePublishId(context));
      String defaultContent = FFSOCIALSNSSocialShareConfig.getDefaultShareContent();
      if (defaultContent != null) {
         contentEdit.setText(defaultContent);
         defaultLength = defaultContent.length();
      }
      // The count starts at 140 minus the default text length, so a 20-character default text
      // shows 120.
      if (shareType == ShareType.SINA || shareType == ShareType.TENCENT) {
         remainLengthView.setText(String.valueOf(140 - defaultLength));
         contentEdit.setFilters(new InputFilter[] { new LengthFilter(140) });
         contentEdit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Recomputed on every edit from the whole text, so 137 characters show 3.
               int length = 140 - s.length();
               remainLengthView.setText(String.valueOf(length));
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {

            }
         });
      }
      shareService = FFSOCIALSNSSocialManager.getSocialShareService();
      shareListener = FFSOCIALSNSSocialManager.getSocialShareListener();
      // Runs last because it reads shareType and wires buttons that use shareService.
      refreshUserInfo();
   }

   /**
    * 刷新用户信息栏
    */
   private void refreshUserInfo() {
      // The views are looked up again on every call because userHandler calls this method again
      // after each fetch.
      userHeadView = (ImageView) findViewById(ShareHelper.getImgUserHead(context));
      userNameView = (TextView) findViewById(ShareHelper.getTvUserName(context));
      unbindButton = (Button) findViewById(ShareHelper.getBtnUnbind(context));
      userInfoLayout = (RelativeLayout) findViewById(ShareHelper.getRlUserInfo(context));
      if (shareType == ShareType.SINA || shareType == ShareType.TENCENT) {
         userInfoLayout.setVisibility(View.VISIBLE);
         String username = "";
         String headImgUrl = "";
         if (shareType == ShareType.SINA) {
            username = AccessTokenKeeper.getUserName(context);
            headImgUrl = AccessTokenKeeper.getUserHeadImg(context);
         } else if (shareType == ShareType.TENCENT) {
            username = Util.getSharePersistent(context, "USER_NAME");
            headImgUrl = Util.getSharePersistent(context, "USER_URL");
         }
         // An empty cached name means the account data has not been fetched or stored yet.
         if ("".equals(username)) {
            unbindButton.setText("重新获取");
            // First pass only: the flag is cleared before the request starts. The reply, success
            // or error, returns through userHandler to this method with the flag now false.
            if (autoFetchPending) {
               autoFetchPending = false;
               if (shareType == ShareType.SINA) {
                  fetchSinaUserInfo();
               } else if (shareType == ShareType.TENCENT) {
                  fetchTencentUserInfo();
               }
            } else {
               //信息获取失败，需用户手动获取
               Toast.makeText(context, "获取用户信息失败！", Toast.LENGTH_LONG).show();
               // The retry button calls the fetch directly without touching autoFetchPending. Each
               // tap therefore makes one request, and if the name is still empty afterwards the
               // toast shows again.
               unbindButton.setOnClickListener(new View.OnClickListener() {
                  @Override public void onClick(View v) {
                     if (shareType == ShareType.SINA) {
                        fetchSinaUserInfo();
                     } else if (shareType == ShareType.TENCENT) {
                        fetchTencentUserInfo();
                     }
                  }
               });
            }
         } else {
            Log.e("user", "ivHeadImg:" + headImgUrl + " username:" + username);
            AsyncImageLoader loader = new AsyncImageLoader();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The head image is loaded asynchronously and bounded by the screen size in pixels.
            loader.setMaxWidth(dm.widthPixels);
            loader.setMaxHeight(dm.heightPixels);
            loader.execute(headImgUrl, userHeadView);
            userNameView.setText("用户昵称：" + username);
            unbindButton.setText("解除绑定");
            unbindButton.setOnClickListener(new View.OnClickListener() {
               @Override public void onClick(View v) {
                  AlertDialog.Builder builder = new AlertDialog.Builder(context);
                  builder.setIcon(android.R.drawable.ic_dialog_info);
                  builder.setTitle("提示");
                  builder.setMessage("确定解除已绑定用户？");
                  builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                     @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logs out of the current platform and closes the editor, since sending to
                        // these two platforms needs a bound account.
                        shareService.logout(context, shareType);
                        finish();
                     }
                  });
                  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                     @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                     }
                  });
                  AlertDialog alertDialog = builder.create();
                  alertDialog.show();
               }
            });
         }
      } else {
         userInfoLayout.setVisibility(View.GONE);
      }
   }

   /**
    * 获取新浪用户信息，用户名、同户头像地址
    */
   private void fetchSinaUserInfo() {
      WeiboParameters params = new WeiboParameters();
      // Uses the stored access token and user id. The request itself runs asynchronously in
      // requestUserInfo.
      Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);
      params.add("access_token", accessToken.getToken());
      params.add("uid", AccessTokenKeeper.getUserId(context));
      // This endpoint's JSON reply is read for screen_name and profile_image_url in
      // requestUserInfo.
      String url = "https://api.weibo.com/2/users/show.json";
      String method = "GET";
      Log.i(TAG, "get user message");
      requestUserInfo(url, params, method);
   }

   /**
    * 获取腾讯用户信息，用户名、同户头像地址
    */
   private void fetchTencentUserInfo() {
      // Built from the stored ACCESS_TOKEN and OPEN_ID and the configured Tencent app key.
      // requestUserInfo parses the reply's errcode and data object.
      WeiboParameters params = new WeiboParameters();
      params.add("format", "json");
      params.add("oauth_consumer_key", TencentConfig.getAppKey());
      params.add("access_token", Util.getSharePersistent(context, "ACCESS_TOKEN"));
      params.add("openid", Util.getSharePersistent(context, "OPEN_ID"));
      params.add("oauth_version", "2.a");
      String url = "https://open.t.qq.com/api/user/info";
      String method = "GET";
      Log.i(TAG, "tencentRequest");
      requestUserInfo(url, params, method);
   }

   /**
    * Runs the HTTP call on a new thread so the main thread is not blocked. The thread never
    * touches views; it only posts a Message to userHandler, whose handleMessage runs on the main
    * thread.
    */
   private void requestUserInfo(final String url, final WeiboParameters params, final String method) {
      new Thread() {
         @Override public void run() {
            String result;
            try {
               // The params' "pic" value is passed as the file argument; neither fetch method adds
               // one.
               result = HttpManager.openUrl(url, method, params, params.getValue("pic"));
               Log.e("result", "resp:" + result);
               // The parse depends on shareType. Both branches post the same message shape, so
               // userHandler handles the two platforms alike.
               if (shareType == ShareType.SINA) {//新浪微博
                  JSONObject json = new JSONObject(result);
                  String username = json.getString("screen_name");
                  String headImgUrl = json.getString("profile_image_url");
                  Message msg = userHandler.obtainMessage();
                  msg.what = MSG_USER_INFO;
                  Bundle data = new Bundle();
                  data.putString("name", username);
                  data.putString("imageUrl", headImgUrl);
                  msg.setData(data);
                  userHandler.sendMessage(msg);
               } else if (shareType == ShareType.TENCENT) {//腾讯微博
                  JSONObject json = new JSONObject(result);
                  String errcode = json.getString("errcode");
                  // Only errcode "0" counts as success. Any other code posts MSG_USER_INFO_ERROR
                  // without data.
                  if ("0".equals(errcode)) {
                     JSONObject dataObject = json.getJSONObject("data");
                     String nick = dataObject.getString("nick");
                     String head = dataObject.getString("head");
                     Message msg = userHandler.obtainMessage();
                     msg.what = MSG_USER_INFO;
                     Bundle data = new Bundle();
                     data.putString("name", nick);
                     data.putString("imageUrl", head);
                     msg.setData(data);
                     userHandler.sendMessage(msg);
                  } else {
                     Message msg = userHandler.obtainMessage();
                     msg.what = MSG_USER_INFO_ERROR;
                     userHandler.sendMessage(msg);
                  }
               }
            } catch (Exception e) {
               // Any exception, such as a network failure or a missing JSON key, becomes
               // MSG_USER_INFO_ERROR, so refreshUserInfo still runs and offers the manual retry.
               Message msg = userHandler.obtainMessage();
               msg.what = MSG_USER_INFO_ERROR;
               userHandler.sendMessage(msg);
               e.printStackTrace();
            }
         }
      }.start();
   }

   /**
    * Created while the activity is constructed, so it is bound to the main thread's looper. On
    * success it stores the data where refreshUserInfo reads it. On error it stores nothing, so the
    * refresh finds the name still empty.
    */
   private Handler userHandler = new Handler() {
      @Override public final void handleMessage(Message msg) {
         if (msg.what == MSG_USER_INFO) {
            String username = msg.getData().getString("name");
            //用加上/50，/100或/120，则用加后缀的头像地址
            String headImgUrl = msg.getData().getString("imageUrl");
            // Tencent's head URL takes a size suffix, which is persisted: "<head>" is stored as
            // "<head>/50". Sina's profile_image_url is complete as it is.
            if (shareType == ShareType.TENCENT) headImgUrl += "/50";
            ShareLog.d("userHandler -- name:" + username + " image:" + headImgUrl);
            if (shareType == ShareType.SINA) {
               AccessTokenKeeper.setUserName(context, username);
               AccessTokenKeeper.setUserHeadImg(context, headImgUrl);
            } else if (shareType == ShareType.TENCENT) {
               Util.saveSharePersistent(context, "USER_NAME", username);
               Util.saveSharePersistent(context, "USER_URL", headImgUrl);
            }
         }
         // Runs for both message codes. This is what turns a failed fetch into the toast and retry
         // button, since autoFetchPending is already false.
         refreshUserInfo();
      }
   };

   //标题栏取消
   private View.OnClickListener leftClickListener = new View.OnClickListener() {
      public void onClick(View v) {
         finish();
      }
   };
   //标题栏确定，点击发表分享到个人
   private View.OnClickListener rightClickListener = new View.OnClickListener() {
      public void onClick(View v) {
         Log.e("onClick-btn_right", contentEdit.getText().toString() + "/" + shareType);
         // Blank or whitespace-only text gets a toast and nothing is sent.
         if (!contentEdit.getText().toString().trim().equals("")) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在发送消息...");
            // The dialog is closed by dismissProgress on failure, success, re-authorisation or
            // onPause.
            progressDialog.setCancelable(true);
            progressDialog.show();
            // Every send happens inside this callback, using the converted text stored in
            // shareMsg.
            Utils.convertMsg(context, contentEdit.getText().toString(), shareType, new Utils.ConvertCallback() {
               @Override public void onConvertComplete(String msg) {
                  //继续处理分享消息
                  shareMsg = msg;
                  switch (shareType) {
                     case WECHAT:   //微信
                        // The WeChat app id comes from the APP_ID intent extra, while Yixin reads
                        // its id from YixinConfig.
                        String weixinAppId = getIntent().getStringExtra("APP_ID");
                        IWXAPI api = WXAPIFactory.createWXAPI(context, weixinAppId, false);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        WXMediaMessage msgWeiXin;
                        // With a picture, the message is a web page with an 80x80 thumbnail;
                        // without one, it is plain text. In both cases the description repeats the
                        // text.
                        if (shareBitmap != null) {
                           WXWebpageObject webpageObject = new WXWebpageObject();
                           webpageObject.webpageUrl = "http://share-site.example";
                           msgWeiXin = new WXMediaMessage(webpageObject);
                           msgWeiXin.description = shareMsg;
                           Bitmap bitmap = Bitmap.createScaledBitmap(shareBitmap, 80, 80, true);
                           // thumbData holds PNG bytes of the scaled copy, which bitmapToPngBytes
                           // recycles once encoded.
                           msgWeiXin.thumbData = bitmapToPngBytes(bitmap, true);
                           // The transaction id is the message kind followed by the current
                           // milliseconds, so each request gets a distinct id.
                           req.transaction = appendTimestamp("webpage");
                        } else {
                           WXTextObject textObj = new WXTextObject();
                           textObj.text = shareMsg;
                           msgWeiXin = new WXMediaMessage();
                           msgWeiXin.mediaObject = textObj;
                           msgWeiXin.description = shareMsg;
                           req.transaction = appendTimestamp("text");
                        }
                        req.message = msgWeiXin;
                        // WECHAT_FRIENDS set to true posts to the timeline; otherwise the message
                        // goes to a chat session.
                        req.scene = getIntent().getBooleanExtra("WECHAT_FRIENDS", false) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        // This branch does not call the share listener or dismiss the progress
                        // dialog itself.
                        api.sendReq(req);
                        break;
                     case YIXIN: {
                        Log.e("yixinShare", "bmp:" + shareBitmap + " shareMsg:" + shareMsg);
                        String appId = YixinConfig.getAppId();
                        IYXAPI yxApi = YXAPIFactory.createYXAPI(context, appId);
                        SendMessageToYX.Req yxReq = new SendMessageToYX.Req();
                        YXMessage yxMsg;

                        if (shareBitmap != null) {
                           YXWebPageMessageData yxWebPageData = new YXWebPageMessageData();
                           yxWebPageData.webPageUrl = "http://share-site.example";
                           yxMsg = new YXMessage(yxWebPageData);
                           yxMsg.description = shareMsg;
                           // The web-page title is set only when a default share title is
                           // configured.
                           String title = FFSOCIALSNSSocialShareConfig.getDefaultShareTitle();
                           if (title != null) {
                              yxMsg.title = title;
                           }
                           Bitmap bitmap = Bitmap.createScaledBitmap(shareBitmap, 80, 80, true);
                           yxMsg.thumbData = bitmapToPngBytes(bitmap, true);
                           yxReq.transaction = appendTimestamp("webpage");
                           bitmap.recycle();
                        } else {
                           YXTextMessageData yxTextData = new YXTextMessageData();
                           yxTextData.text = shareMsg;
                           yxMsg = new YXMessage();
                           yxMsg.messageData = yxTextData;
                           yxMsg.description = shareMsg;
                           yxReq.transaction = appendTimestamp("text");
                        }

                        yxReq.message = yxMsg;
                        // The scene is 1 when YIXIN_FRIENDS is true, otherwise 0.
                        yxReq.scene = getIntent().getBooleanExtra("YIXIN_FRIENDS", false) ? 1 : 0;
                        yxApi.sendRequest(yxReq);
                        break;
                     }
                     case SINA:
                        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(ShareEditActivity.this);
                        // A valid token sends straight away. Otherwise the dialog is closed and
                        // the platform's authorisation is opened instead.
                        if (accessToken.isSessionValid()) {
                           StatusesAPI mStatusesAPI = new StatusesAPI(accessToken);
                           // The choice follows imagePath, not shareBitmap. If a camera shot could
                           // not be written to a file, imagePath is null and only text is sent
                           // even though a picture is shown.
                           if (imagePath == null) {
                              mStatusesAPI.update(shareMsg, null, null, new RequestListener() {
                                 public void onIOException(IOException arg0) {
                                    ShareLog.d("SINA onIOException");
                                    // On failure the listener gets false, the dialog closes and a
                                    // toast shows, but the editor stays open so the user can
                                    // retry.
                                    shareListener.onShareComplete(false, shareType);
                                    dismissProgress();
                                    Utils.showToast(context, "分享失败", true);
                                 }

                                 @Override public void onError(WeiboException arg0) {
                                    ShareLog.d("SINA onError");
                                    shareListener.onShareComplete(false, shareType);
                                    dismissProgress();
                                    Utils.showToast(context, "分享失败", true);
                                 }

                                 @Override public void onComplete(String arg0) {
                                    ShareLog.d("SINA onComplete");
                                    // On success the share is reported through
                                    // Utils.snsShareRequest and the listener, then the editor
                                    // closes.
                                    Utils.snsShareRequest(context, shareType);
                                    shareListener.onShareComplete(true, shareType);
                                    dismissProgress();
                                    finish();
                                    Utils.showToast(context, "分享成功", true);
                                 }
                              });
                           } else {
                              // The upload reads the picture from the file at imagePath, whether
                              // it is a gallery file or the cached camera shot.
                              mStatusesAPI.upload(shareMsg, imagePath, null, null, new RequestListener() {

                                 public void onIOException(IOException arg0) {
                                    ShareLog.d("SINA onIOException");
                                    shareListener.onShareComplete(false, shareType);
                                    dismissProgress();
                                    Utils.showToast(context, "分享失败", true);
                                 }

                                 @Override public void onError(WeiboException arg0) {
                                    ShareLog.d("SINA onError");
                                    shareListener.onShareComplete(false, shareType);
                                    dismissProgress();
                                    Utils.showToast(context, "分享失败", true);
                                 }

                                 @Override public void onComplete(String arg0) {
                                    ShareLog.d("SINA onComplete");
                                    Utils.snsShareRequest(context, shareType);
                                    shareListener.onShareComplete(true, shareType);
                                    dismissProgress();
                                    finish();
                                    Utils.showToast(context, "分享成功", true);
                                 }
                              });
                           }
                        } else {
                           dismissProgress();
                           shareService.openShareAuth(ShareEditActivity.this, shareType, null);
                        }
                        break;
                     case TENCENT: {
                        String mAccessToken = Util.getSharePersistent(context, "ACCESS_TOKEN");
                        AccountModel mAccountModel = new AccountModel(mAccessToken);
                        WeiboAPI mWeiboAPI = new WeiboAPI(mAccountModel);
                        // While the stored authorisation has not expired, text goes through
                        // addWeibo and a picture through addPic with shareBitmap. Both report to
                        // sendCallback.
                        if (!mWeiboAPI.isAuthorizeExpired(context)) {//有效时
                           if (shareBitmap == null) {
                              mWeiboAPI.addWeibo(context, shareMsg, "json", 0.0, 0.0, 0, 0, sendCallback, null, 4);
                           } else {
                              mWeiboAPI.addPic(context, shareMsg, "json", 0.0, 0.0, shareBitmap, 0, 0, sendCallback, null, 4);
                           }
                        } else {
                           dismissProgress();
                           // An expired authorisation closes the dialog and opens Tencent
                           // authorisation instead of sending.
                           shareService.openShareAuth(context, shareType, null);
                        }
                        break;
                     }
                     default:
                        break;
                  }
               }
            });
         } else {
            Toast.makeText(ShareEditActivity.this, "请输入分享内容", Toast.LENGTH_SHORT).show();
         }
      }
   };

   private View.OnClickListener imageClickListener = new View.OnClickListener() {
      public void onClick(View v) {
         CharSequence[] items;
         // The third item, delete, is offered only when a picture exists. That is why case 2 can
         // use shareBitmap without a null check.
         if (shareBitmap == null) {
            items = new CharSequence[] { "相册", "相机" };
         } else {
            items = new CharSequence[] { "相册", "相机", "删除" };
         }

         new AlertDialog.Builder(ShareEditActivity.this).setTitle("选择图片来源").setItems(items, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
               switch (which) {
                  case 0:
                     Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                     intent.addCategory(Intent.CATEGORY_OPENABLE);
                     intent.setType("image/*");
                     // Request code 0 is the gallery pick and code 1 is the camera.
                     // onActivityResult tells them apart by these codes.
                     startActivityForResult(Intent.createChooser(intent, "选择图片"), 0);
                     break;
                  case 1:
                     Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                     startActivityForResult(takeIntent, 1);
                     break;
                  case 2:
                     // Clearing both fields makes every send branch fall back to its text-only
                     // form.
                     shareBitmap.recycle();
                     shareBitmap = null;
                     imagePath = null;
                     shareImageView.setImageBitmap(null);
                     break;
                  default:
                     break;
               }
            }
         }).create().show();
      }
   };

   /**
    * Handles Tencent send results. Success needs both an unexpired authorisation and a successful
    * result; anything else shows the server's error message and keeps the editor open. A null
    * result changes nothing, and the dialog stays up.
    */
   HttpCallback sendCallback = new HttpCallback() {
      @SuppressWarnings("deprecation") @Override public void onResult(Object object) {
         ModelResult result = (ModelResult) object;
         if (result != null) {
            if (!result.isExpires() && result.isSuccess()) {//成功
               Utils.snsShareRequest(context, shareType);
               Utils.showToast(context, "分享成功", false);
               shareListener.onShareComplete(true, shareType);
               dismissProgress();
               finish();
            } else {
               Utils.showToast(context, result.getError_message(), false);
               shareListener.onShareComplete(false, shareType);
               dismissProgress();
            }
         }
      }
   };

   {
      new RequestListener() {

         public void onIOException(IOException arg0) {

         }

         @Override public void onError(WeiboException arg0) {

         }

         @Override public void onComplete(String url) {
            Log.e("requestListener", "requestListener url:" + url);
            Utility.parseJsonUrl(url);
            String title = context.getText(ShareHelper.getFbShareSinaId(context)).toString();
            Intent intent = new Intent();
            intent.setClass(context, ShareEditActivity.class);
            intent.putExtra("TITLE", title);
            context.startActivity(intent);
         }
      };
   }

   /**
    * 在前缀后追加当前时间戳，前缀为空时只返回时间戳
    */
   static String appendTimestamp(String prefix) {
      // For example, prefix "text" at 1000 ms gives "text1000", and a null prefix gives just
      // "1000".
      return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
   }

   /**
    * 将图片压缩为PNG字节数组，并回收该图片（recycle 参数未使用）
    */
   static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value of 100 has no effect. The bitmap is recycled right
      // after encoding, so callers must not use it afterwards.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
      bitmap.recycle();
      final byte[] bytes = baos.toByteArray();
      try {
         // Closing a ByteArrayOutputStream has no effect; the bytes have already been copied out.
         baos.close();
      } catch (Exception e) {
         e.printStackTrace();
      }
      return bytes;
   }

   @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled pick or a result with no data leaves the current picture as it was.
      if (resultCode != Activity.RESULT_OK || data == null) {
         return;
      }

      if (requestCode == 0) {
         Uri uri = data.getData();
         String[] proj = { MediaStore.Images.Media.DATA };

         // Asks the content provider for the file-path column of the picked item. That path is
         // needed because Sina uploads from a file.
         @SuppressWarnings("deprecation") Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);

         // A provider with no such row or column gives no path: the current image stays.
         int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);

         if (actual_image_column_index < 0 || !actualimagecursor.moveToFirst() || actualimagecursor.isNull(actual_image_column_index)) {
            return;
         }

         // The old bitmap is recycled only after a new path is found. BitmapFactory.decodeFile
         // returns null for a file it cannot decode, which leaves no preview.
         imagePath = actualimagecursor.getString(actual_image_column_index);
         if (shareBitmap != null) {
            shareBitmap.recycle();
         }
         shareBitmap = BitmapFactory.decodeFile(imagePath);
      } else if (requestCode == 1) {
         if (shareBitmap != null) {
            shareBitmap.recycle();
         }
         // Without an output URI, the camera returns only a small bitmap in the "data" extra.
         shareBitmap = (Bitmap) data.getExtras().get("data");
         // Sina uploads from a path, so the shot is written to a file it can read.
         File shot = new File(getCacheDir(), "camera.png");
         try {
            FileOutputStream out = new FileOutputStream(shot);
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // The same cache file name is used each time, so a new shot overwrites the previous
            // one.
            imagePath = shot.getPath();
         } catch (IOException e) {
            // If the file cannot be written, the preview still shows the shot but Sina falls back
            // to text-only update.
            imagePath = null;
         }
      }

      // Both request codes end here, so the preview always matches shareBitmap, even when it is
      // null.
      shareImageView.setImageBitmap(shareBitmap);
      ShareLog.d("path: " + imagePath);
   }

   /**
    * Setting the field to null makes repeated calls harmless; it is called from the send
    * callbacks, the re-authorisation branches and onPause.
    */
   final void dismissProgress() {
      if (progressDialog != null) {
         progressDialog.dismiss();
         progressDialog = null;
      }
   }

   @Override protected void onPause() {
      // Closes any open progress dialog whenever the activity leaves the foreground.
      dismissProgress();
      super.onPause();
   }

   @Override protected void onDestroy() {
      // Frees the picture's pixel memory when the editor is destroyed.
      if (shareBitmap != null) {
         shareBitmap.recycle();
         System.gc();
      }
      super.onDestroy();
   }
}
