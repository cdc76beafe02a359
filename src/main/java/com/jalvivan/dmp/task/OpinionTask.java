/*
 * Sends one piece of user feedback. It copies the fields of a RequestFkEntity onto an
 * OpinionRequest and yields 1 only when the server answers with code "0".
 */
package com.jalvivan.dmp.task;

import android.content.Context;

import com.jalvivan.dmp.bean.RequestFkEntity;
import com.jalvivan.dmp.request.OpinionRequest;
import com.jalvivan.response.OpinionResponse;

public class OpinionTask extends AbsCommonTask{
	
	public OpinionTask(AsyncUpdate asyncUpdate, Context mContext, int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
	}
	@Override
	protected Integer doInBackground(Object... params) {
		OpinionResponse response = null;
		RequestFkEntity entity = (RequestFkEntity)params[0];
		OpinionRequest req = new OpinionRequest();
		try {
			// A null entity still sends the request, with every field left unset.
			if(entity != null){
				req.setCLIENT_TYPE(entity.getCLIENT_TYPE());
				req.setEXT_FIELD(entity.getEXT_FIELD());
				req.setOPINION_CONTENT(entity.getOPINION_CONTENT());
				req.setOPINION_TITLE(entity.getOPINION_TITLE());
				req.setOPINION_TYPE(entity.getOPINION_TYPE());
				req.setREQ_SERIAL(entity.getREQ_SERIAL());
				req.setREQ_TYPE(entity.getREQ_TYPE());
				req.setSUBMIT_TIME(entity.getSUBMIT_TIME());
			}
			response = client.execute(req);
			// Success here is response code "0", unlike the "1" used by other tasks. A null
			// response or null code gives 0.
			if(response != null && response.getResp_code() != null && response.getResp_code().equals("0"))
				return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}
}
