/*
 * Builds a receipt report stamped with a fresh seq, the app id and the package name, and passes it
 * to the core as task 5. The seq is returned at once, before any answer, so the caller can match
 * the later receipt.
 */
package com.welravia.android.mc;

import android.content.Context;

import com.welravia.mimsc.client.McService;
import com.welravia.mimsc.client.bean.PushReportReq;
import com.welravia.mimsc.client.util.SeqUtil;

import java.util.ArrayList;

/** The MC task API of an app. */
public class MCRegistration {

	/** Sends receipts ("mid|state") of the app's messages; the answer comes back as a receipt (32773). */
	public String receiptAsync(Context context, String aid, ArrayList<String> msgIds) {
		PushReportReq report = new PushReportReq();
		String seq = SeqUtil.generatSeq();
		report.setSeq(seq);
		report.setAid(aid);
		report.setPn(context.getPackageName());
		report.setMsgArr(msgIds);
		McService.getInstance().sendTaskToCoreService(context, 5, report.toJSONString());
		return seq;
	}
}
