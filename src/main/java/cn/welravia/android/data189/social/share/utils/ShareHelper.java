/*
 * Has two roles. The static getters turn fixed resource names into ids through the ResourceFinder
 * singleton, so a missing field yields -1 and a missing R class throws IllegalArgumentException.
 * An instance collects form fields with addParam, and postRequest sends them as a URL-encoded
 * HTTPS POST and returns the first response line.
 */
package cn.welravia.android.data189.social.share.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ShareHelper
{
	/**
	 * HashMap keeps no order, so the field order in the encoded body is unspecified.
	 */
	private Map<String, String>	params			= new HashMap<String, String>();

	/**
	 * Used only to URL-encode values; keys are appended without encoding.
	 */
	private String				charset			= "UTF-8";

	/**
	 * Each getter resolves a name against the R classes of the package captured by the first
	 * initFBResource call; later contexts do not change that package. Drawable getters like this
	 * one search R$drawable.
	 */
	public static int getFbBtnSinaId(Context context)
	{
		return ResourceFinder.initFBResource(context).findDrawable(
			"ffsocialsns_selector_btn_sina");
	}

	/**
	 * Layout getters search R$layout.
	 */
	public static int getFbShareAuthId(Context context)
	{
		return ResourceFinder.initFBResource(context).findLayout(
			"ffsocialsns_act_share_auth");
	}

	public static int getPbLoadingId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_pb_loading");
	}

	public static int getFbBtnTencentId(Context context)
	{
		return ResourceFinder.initFBResource(context).findDrawable(
			"ffsocialsns_selector_btn_tencent");
	}

	public static int getFbShareEditId(Context context)
	{
		return ResourceFinder.initFBResource(context).findLayout(
			"ffsocialsns_act_share_edit");
	}

	public static int getWvAuthId(Context context)
	{
		// Id getters search R$id and return -1 rather than throwing when the name is absent, so a
		// renamed view surfaces as -1 at the caller.
		return ResourceFinder.initFBResource(context).findId("ffsocialsns_wv_auth");
	}

	public static int getFbBtnWechatId(Context context)
	{
		return ResourceFinder.initFBResource(context).findDrawable(
			"ffsocialsns_selector_btn_wechat");
	}

	public static int getFbShareSelectionId(Context context)
	{
		return ResourceFinder.initFBResource(context).findLayout(
			"ffsocialsns_act_share_selection");
	}

	public static int getFbBtnSmsId(Context context)
	{
		return ResourceFinder.initFBResource(context).findDrawable(
			"ffsocialsns_selector_btn_sms");
	}

	public static int getEtSharePublishId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_et_share_publish");
	}

	public static int getFbAdapterShareSelectionId(Context context)
	{
		return ResourceFinder.initFBResource(context).findLayout(
			"ffsocialsns_adapter_share_selection");
	}

	public static int getFbBtnEmailId(Context context)
	{
		return ResourceFinder.initFBResource(context).findDrawable(
			"ffsocialsns_selector_btn_email");
	}

	public static int getFbBtnYixinId(Context context)
	{
		return ResourceFinder.initFBResource(context).findDrawable(
			"ffsocialsns_selector_btn_yixin");
	}

	public static int getFbTitleBarId(Context context)
	{
		return ResourceFinder.initFBResource(context).findLayout(
			"ffsocialsns_common_title_bar");
	}

	public static int getIvAddImgId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_iv_add_img");
	}

	public static int getFbLayoutShareSelectionId(Context context)
	{
		return ResourceFinder.initFBResource(context).findLayout(
			"ffsocialsns_layout_share_selection");
	}

	public static int getTvRemainderLengthId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_tv_remainder_length");
	}

	public static int getFbTitleSinaId(Context context)
	{
		// String getters search R$string.
		return ResourceFinder
				.initFBResource(context).findString("ffsocialsns_title_sina");
	}

	public static int getRlUserInfo(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_rl_user_info");
	}

	public static int getFbTitleTencentId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_title_tencent");
	}

	public static int getImgUserHead(Context context)
	{
		return ResourceFinder.initFBResource(context).findId("ffsocialsns_userHeadImg");
	}

	public static int getFbTitleWechatId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_title_wechat");
	}

	public static int getTvUserName(Context context)
	{
		return ResourceFinder.initFBResource(context).findId("ffsocialsns_userName");
	}

	public static int getFbTitleSmsId(Context context)
	{
		return ResourceFinder
				.initFBResource(context).findString("ffsocialsns_title_sms");
	}

	public static int getBtnUnbind(Context context)
	{
		return ResourceFinder.initFBResource(context).findId("ffsocialsns_btn_unbind");
	}

	public static int getFbTitleEmailId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_title_email");
	}

	public static int getFbTitleYixinId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_title_yixin");
	}

	public static int getGvShareSelectionId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_gv_share_selection");
	}

	public static int getFbAuthSinaId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_auth_title_sina");
	}

	public static int getLlTabPointsId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_ll_tab_points");
	}

	public static int getFbShareSinaId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_share_title_sina");
	}

	public void addParam(String key, String value)
	{
		// Adding an existing key replaces its earlier value.
		params.put(key, value);
	}

	public static int getBtnCancelId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_btn_cancel");
	}

	public static int getFbAuthTencentId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_auth_title_tencent");
	}

	/**
	 * 发post请求
	 *
	 * @param url
	 *            请求url
	 */
	public String postRequest(String url)
	{
		String content = "";
		URL requestUrl = null;
		HttpsURLConnection conn = null;
		String strParam = "";
		byte[] byteParm = null;
		OutputStream outputStream = null;

		try
		{
			// Example: {a="x y", b="1"} may encode as "a=x+y&b=1"; deleteCharAt drops the trailing
			// '&', and empty params leave an empty body.
			StringBuilder sb = new StringBuilder(strParam);

			if (params != null && !params.isEmpty())
			{
				for (Map.Entry<String, String> entry : params.entrySet())
				{
					sb.append(entry.getKey()).append('=');
					sb.append(URLEncoder.encode(entry.getValue(), charset));
					sb.append('&');
				}
				sb.deleteCharAt(sb.length() - 1);
			}
			strParam = sb.toString();
			byteParm = strParam.getBytes();

			requestUrl = new URL(url);
			// The url must be https: another scheme yields a different connection type, and the
			// resulting ClassCastException is not among the caught exceptions.
			conn = (HttpsURLConnection) requestUrl.openConnection();

			SSLContext sslContext = SSLContext.getInstance("TLS");
			// Empty key managers offer no client certificate, and null trust managers leave the
			// platform default trust in place.
			sslContext.init(new KeyManager[0], null, new SecureRandom());
			SSLSocketFactory ssf = sslContext.getSocketFactory();
			conn.setSSLSocketFactory(ssf);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);

			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// URL-encoded text is ASCII, so this byte count equals the body's character count.
			conn.setRequestProperty("Content-Length", String.valueOf(byteParm.length));
			conn.connect();

			outputStream = conn.getOutputStream();
			outputStream.write(byteParm);
			outputStream.flush();
			outputStream.close();

			int code = conn.getResponseCode();
			// Only status 200 reads a body, and only its first line; any other status returns the
			// initial empty string.
			if (code == HttpURLConnection.HTTP_OK)
			{
				InputStream in = conn.getInputStream();
				DataInputStream input = new DataInputStream(in);
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

				content = reader.readLine();

				input.close();
			}
		} catch (KeyManagementException e)
		{
			// A null return marks a thrown failure, unlike a non-200 reply, which returns "".
			content = null;
		} catch (NoSuchAlgorithmException e)
		{
			content = null;
		} catch (MalformedURLException e)
		{
			content = null;
		} catch (IOException e)
		{
			content = null;
			e.printStackTrace();
		}
		return content;
	}

	public static int getFbShareTencentId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_share_title_tencent");
	}

	public static int getFbShareWechatId(Context context)
	{
		return ResourceFinder.initFBResource(context)
				.findString("ffsocialsns_share_title_wechat");
	}

	public static int getShareSelectionId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_as_share_selection");
	}

	/**
	 * YixinShare.showShareChoice passes this id to Context.getText for its default title.
	 */
	public static int getFbShareYixinId(Context context)
	{
		return ResourceFinder.initFBResource(context).findString(
			"ffsocialsns_share_title_yixin");
	}

	public static int getIncludeSelectionId(Context context)
	{
		// Uses the same name as getFbLayoutShareSelectionId, but looks it up in R$id, so this
		// returns the view id and not the layout id.
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_layout_share_selection");
	}

	public static int getBtnLeftId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId("ffsocialsns_btn_left");
	}

	public static int getBtnRightId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId("ffsocialsns_btn_right");
	}

	public static int getTvTitleId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId("ffsocialsns_tv_title");
	}

	public static int getIvShareSelectionId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_iv_share_selection");
	}

	public static int getTvShareNameId(Context context)
	{
		return ResourceFinder.initFBResource(context).findId(
			"ffsocialsns_tv_share_name");
	}
}
