/*
 * Empties each kept file under its own lock file and only then sends what it took, so the records
 * are held only in memory while they are sent. Receipts go as one report and cancels as one
 * request each.
 */
package com.welravia.mimsc.client.util;

import android.content.Context;

import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.McService;
import com.welravia.mimsc.client.bean.PushReportReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends again what was kept in the data folder when no server answered: the receipts (receipt.txt,
 * task 5) and the cancels (cancle.txt, task 4). A send that fails again is kept again.
 */
public class SynchronizedUploadUtil {

	public static final String TAG = SynchronizedUploadUtil.class.getSimpleName();

	public static void asynchronousUpload(Context context) {
		// Returns at once when AndroidSysUtil.checkSdCardStatus is false.
		if (!AndroidSysUtil.checkSdCardStatus()) {
			return;
		}
		String dir = AndroidSysUtil.getSdCardRootPath() + "/data";
		try {
			List<String> receipts = take(dir, "receipt_syns.txt", "receipt.txt");
			if (!receipts.isEmpty()) {
				PushReportReq report = new PushReportReq();
				report.setSeq(SeqUtil.generatSeq());
				report.setAid("MC00000001");
				report.setPn(context.getPackageName());
				report.setMsgArr(new ArrayList<String>(receipts));
				McService.getInstance().sendTaskToCoreService(context, 5, report.toJSONString());
			}
			for (String cancel : take(dir, "cancle_syns.txt", "cancle.txt")) {
				// Splits at the first '|' only, so dt keeps any further '|'. A record without a
				// '|' gets an empty dt.
				String[] aidDt = cancel.split("\\|", 2);
				JSONObject req = new JSONObject();
				req.put("seq", SeqUtil.generatSeq());
				req.put("pn", context.getPackageName());
				req.put("aid", aidDt[0]);
				req.put("dt", aidDt.length > 1 ? aidDt[1] : "");
				McService.getInstance().sendTaskToCoreService(context, 4, req.toString());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "asynchronousUpload exception:" + e.getMessage());
		}
	}

	/** The kept records of the file, which is left empty. */
	private static List<String> take(String dir, String lockName, String fileName) {
		final List<String> taken = new ArrayList<String>();
		// run is called on this thread, so taken is filled when it returns. If the 60-second lock
		// wait fails, the handler never runs and the list stays empty.
		new HandleFileUtil(new FileSyncLock(dir, lockName, 60L), dir, fileName, new SynsHandler() {
			@Override
			public List<String> handle(List<String> records) {
				taken.addAll(records);
				// Returning an empty list makes HandleFileUtil truncate the file.
				return new ArrayList<String>();
			}
		}).run();
		return taken;
	}
}
