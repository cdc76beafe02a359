/*
 * Receives the WeChat callback through the shared handler activity and only logs the response's
 * error code under the "ffcs" tag.
 */
package com.jalvivan.dmp.wxapi;

import android.util.Log;

import cn.welravia.android.data189.social.share.wxapi.WechatHandlerActivity;

import com.tencent.mm.sdk.openapi.BaseResp;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onShowMessageFromWXReq(BaseResp baseResp) {
		Log.d("ffcs", "WXEntryActivity resp:"+baseResp.errCode);
	}
}
