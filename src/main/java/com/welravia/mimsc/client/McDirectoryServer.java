/*
 * Sends one DirectoryInit request as a JSON POST carrying the stored client id, package name,
 * client version and network type. It parses the text answer into a DirectoryServerResp. Every
 * failure becomes null, so callers need only a null check.
 */
package com.welravia.mimsc.client;

import android.content.Context;

import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.bean.DirectoryServerResp;
import com.welravia.mimsc.client.util.ConfigFileUtil;
import com.welravia.mimsc.client.util.HttpClientUtil;
import com.welravia.mimsc.client.util.JSONUtil;
import com.welravia.mimsc.client.util.NetUtil;
import com.welravia.mimsc.core.util.StringUtil;

import org.json.JSONObject;

/** The directory server: gives the client id, the link type (socket or HTTP), its address and periods. */
public class McDirectoryServer {

	public static final String TAG = McDirectoryServer.class.getSimpleName();

	/** The directory's answer, or null when it gives none. */
	public static DirectoryServerResp directoryServerInitReq(Context context) {
		try {
			JSONObject req = new JSONObject();
			req.put("cmd", "DirectoryInit");
			req.put("cid", ConfigFileUtil.getValue("mc.properties", "clientID"));
			req.put("pn", context.getPackageName());
			req.put("v", "v3.8.0");
			req.put("nt", NetUtil.getAPNType(context));
			String content = HttpClientUtil.executePost(MCConstants.DIRECTORY_ADDRESS, req.toString());
			LogUtil.d(TAG, "directory resp:" + content);
			// A blank answer means no directory data, so nothing is parsed.
			if (StringUtil.isBank(content)) {
				return null;
			}
			DirectoryServerResp resp = new DirectoryServerResp();
			// The fields of resp are filled in place from the JSON text.
			JSONUtil.parseJSONString(content, resp);
			return resp;
		} catch (Exception e) {
			LogUtil.e(TAG, "directory req exception:" + e.getMessage());
			return null;
		}
	}
}
