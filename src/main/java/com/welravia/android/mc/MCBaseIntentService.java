/*
 * Dispatches each delivered intent by its taskCmdTag on the IntentService worker thread. A message
 * batch becomes a list of JSON objects, and a task answer is parsed as one JSON object and routed
 * to the matching abstract handler. Subclasses supply the four handlers. Malformed JSON is logged
 * and the intent is dropped.
 */
package com.welravia.android.mc;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.welravia.android.mc.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives what the MC core hands to this app (action com.welravia.android.mc.RECEIVE): pushed
 * messages (taskCmdTag 32776, "MsgArr") and the answers to its tasks ("taskCmdData").
 */
public abstract class MCBaseIntentService extends IntentService {

	public static final String TAG = MCBaseIntentService.class.getSimpleName();

	public MCBaseIntentService() {
		super("MCBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int tag = intent.getIntExtra("taskCmdTag", 0);
		try {
			if (tag == 32776) {
				JSONArray arr = new JSONArray(intent.getStringExtra("MsgArr"));
				ArrayList<JSONObject> msgs = new ArrayList<JSONObject>();
				for (int i = 0; i < arr.length(); i++) {
					msgs.add(arr.getJSONObject(i));
				}
				handleMessage(msgs);
				// Returns early because a message batch has no taskCmdData to parse.
				return;
			}
			JSONObject data = new JSONObject(intent.getStringExtra("taskCmdData"));
			if (tag == 32771) {
				handleRegisterResp(data.optString("seq"), data.optString("dt"));
			} else if (tag == 32773 && data.has("bt")) {
				Bundle bundle = new Bundle();
				bundle.putInt("bt", data.optInt("bt", -1));
				bundle.putInt("r", data.optInt("r", -1));
				bundle.putString("seq", data.optString("seq"));
				bundle.putString("ordersn", data.optString("ordersn"));
				handleCommonBussiness(bundle);
			} else if (tag == 32773) {
				handleSMSReceipt(data.optString("seq"), data.optString("r"));
			} else {
				LogUtil.d(TAG, "task " + tag + " answer:" + data);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "task " + tag + " bad data:" + e.getMessage());
		}
	}

	public abstract void handleMessage(ArrayList<JSONObject> msgs);

	public abstract void handleRegisterResp(String seq, String deviceToken);

	public abstract void handleSMSReceipt(String seqid, String receiptResult);

	public abstract void handleCommonBussiness(Bundle bundle);
}
