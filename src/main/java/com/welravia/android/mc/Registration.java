/*
 * Adds a fresh seq and the bt, aid and said keys to the caller's JSON, overwriting keys of the
 * same name. It passes the result to the core as task 5 and returns the seq for matching the
 * answer.
 */
package com.welravia.android.mc;

import android.content.Context;

import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.McService;
import com.welravia.mimsc.client.util.SeqUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Common business requests of an app (bt: 0 query, 1 order, 2 pay); the answer comes back with its bt. */
public class Registration {

	public static final String TAG = Registration.class.getSimpleName();

	public String commonBussinessFunction(Context context, int bt, String aid, String serviceAid, String jsonData) {
		String seq = SeqUtil.generatSeq();
		try {
			JSONObject req = new JSONObject(jsonData);
			req.put("seq", seq);
			req.put("bt", bt);
			req.put("aid", aid);
			req.put("said", serviceAid);
			McService.getInstance().sendTaskToCoreService(context, 5, req.toString());
		} catch (JSONException e) {
			LogUtil.e(TAG, "commonBussiness bad data:" + e.getMessage());
		}
		return seq;
	}
}
