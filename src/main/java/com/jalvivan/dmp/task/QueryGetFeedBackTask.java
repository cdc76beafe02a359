/*
 * Checks the server for replies to feedback stored locally. The constructor loads every opinion
 * from OpinionDb. The background step then requests each opinion whose status is "0", using that
 * opinion's request serial. The first reply entry with a non-empty prod_manager marks the opinion
 * "1", copies the reply fields into it and writes it back. The same list objects are changed in
 * place and exposed through getList.
 */
package com.jalvivan.dmp.task;

import android.content.Context;

import com.welravia.hyy.api.DefaultHyyClient;
import com.jalvivan.dmp.bean.JsonEntity;
import com.jalvivan.dmp.bean.OpinionEntity;
import com.jalvivan.dmp.database.OpinionDb;
import com.jalvivan.dmp.request.FeedBackRequest;
import com.jalvivan.response.FeedBackResponse;

import java.util.ArrayList;
import java.util.List;

public class QueryGetFeedBackTask extends AbsCommonTask{
	private OpinionDb myDb;
	private List<OpinionEntity> list = new ArrayList<OpinionEntity>();
	public QueryGetFeedBackTask(AsyncUpdate asyncUpdate, Context mContext,
			int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
		myDb = new OpinionDb(mContext);
		// The database query runs on the thread that builds the task, not in the background.
		list = myDb.queryAllOpinion();
	}
	
	@Override
	protected Integer doInBackground(Object... params) {
		List<JsonEntity> jsonList = new ArrayList<JsonEntity>();
		if(list != null&&list.size() > 0)
		for(int i =0;i<list.size();i++){
		 if(list.get(i).getStatu().equals("0")){
					String appkey = "YOUR_APP_KEY";
				 	String appSecret="YOUR_APP_SECRET";
				 	String REQ_SERIAL=list.get(i).getAsk_req_serial();
				 	String url="http://203.0.113.10:8088/jforum/opinion_resp?req_serial="+REQ_SERIAL+"&user_name=";
				 	
				 	// A new client is built for each opinion because the serial is part of the
				 	// URL.
				 	DefaultHyyClient client = new DefaultHyyClient(url,appkey,appSecret,mContext);
				 	FeedBackRequest req = new FeedBackRequest();
				 	try{
				 		FeedBackResponse response = client.executeGet(req);
				 		if(response != null&&response.getDatas()!=null){
				 			// The list is shared across opinions, so it is cleared before each
				 			// opinion's replies are added.
				 			jsonList.clear();
				 			jsonList.addAll(response.getDatas());
				 			if(jsonList != null&&jsonList.size()>0){
				 				for(int j=0;j<jsonList.size();j++){
				 					if(jsonList.get(j).getProd_manager() != null&&!jsonList.get(j).getProd_manager().equals("")){
										list.get(i).setStatu("1");
										list.get(i).setReply_opinion_content(jsonList.get(j).getOpinion_content());
										list.get(i).setReply_opinion_date(jsonList.get(j).getSubmit_time());
										list.get(i).setReply_opinion_title(jsonList.get(j).getOpinion_title());
										list.get(i).setReply_author(jsonList.get(j).getProd_manager());
										myDb.updateFullOpinion(list.get(i));
										// Only the first matching reply is kept. Later entries for
										// the same opinion are ignored.
										break;
				 					}
				 				}
				 			}
				 		}
				 	} catch (Exception e) {
						e.printStackTrace();
				 	}
		 		}
		}
		// The database opened in the constructor is closed here, so the task cannot touch it
		// again.
		myDb.closeDB();
		// Returns 1 even when every request failed. Failures are only printed.
		return 1;
	}
	
	/**
	 * Returns the same instances that doInBackground updated, so statuses reflect any replies
	 * found.
	 */
	public List<OpinionEntity> getList() {
		return list;
	}

	public void setList(List<OpinionEntity> list) {
		this.list = list;
	}
	

}
