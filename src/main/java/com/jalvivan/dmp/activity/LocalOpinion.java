/*
 * Lists the user's stored feedback items and fetches any reply for each from a server. onCreate
 * reads all rows from OpinionDb into storedOpinions, copies them into list, the adapter's data,
 * and when online fires one GET per row. Each response copies the first reply entry into the
 * matching stored row, saves it, and rebuilds list from storedOpinions so the ListView redraws.
 * AsyncUpdate's updateViews is also implemented for a task result of type 13.
 */
package com.jalvivan.dmp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.adapter.LocalOpinionItem;
import com.jalvivan.dmp.bean.JsonEntity;
import com.jalvivan.dmp.bean.OpinionEntity;
import com.jalvivan.dmp.database.OpinionDb;
import com.jalvivan.dmp.task.AsyncUpdate;
import com.jalvivan.dmp.task.QueryGetFeedBackTask;
import com.jalvivan.dmp.utils.AndroidUtil;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalOpinion extends AppActivity implements AsyncUpdate {

	private ProgressDialogUtil progressDialogUtil;
	private ProgressDialog mReadingProgress;
	private Context mContext;
	private Button back_btn;
	private ListView feedback_lv;
	private LocalOpinionItem myAdapter;
	/**
	 * list backs the adapter. storedOpinions holds the database rows and is copied into list when
	 * read and after each reply.
	 */
	private List<OpinionEntity> list = new ArrayList<OpinionEntity>();
	private List<OpinionEntity> storedOpinions = new ArrayList<OpinionEntity>();
	private OpinionDb myDb;
	private QueryGetFeedBackTask myTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_opinion);

		findViews();
		setListeners();
		// setViews comes after findViews because it attaches the adapter to feedback_lv, which
		// findViews looks up.
		setViews();
		// findViews must run before this line, since it is what sets mContext; without it the
		// database helper would be given null.
		myDb = new OpinionDb(mContext);
		storedOpinions = myDb.queryAllOpinion();
		// The stored rows show at once, so they stay listed when offline or when no reply comes.
		if (storedOpinions != null) {
			list.addAll(storedOpinions);
			myAdapter.notifyDataSetChanged();
		}

		if (NetworkHttpManager.isNetworkAvailable(this)) {
			if (storedOpinions != null && storedOpinions.size() > 0) {
				Log.i("posi", storedOpinions.get(0).getAsk_req_serial() + "");
				// Each request's reply or failure dismisses this dialog, so it closes when the
				// first of the requests answers.
				progressDialogUtil.showProgressDialog("请稍后...");

				// One request per stored item. Position i ties each reply back to its row in
				// storedOpinions, since replies can arrive in any order.
				for (int i = 0; i < storedOpinions.size(); i++) {
					getReplyContent(storedOpinions.get(i).getAsk_req_serial(), i);
				}

			} else {
				Toast.makeText(mContext, "您尚未提交意见。", Toast.LENGTH_SHORT).show();
			}

		} else {

			Toast.makeText(mContext, "没有网络连接，请检查网络设置。", Toast.LENGTH_SHORT).show();
		}

	}

	public void findViews() {
		mContext = this;
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, this);
		AndroidUtil.setTextView2(this, "我的反馈");
		back_btn = (Button) findViewById(R.id.btn_top_index);
		feedback_lv = (ListView) findViewById(R.id.feedback_lv);
		feedback_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		feedback_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	public void setListeners() {
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				myDb.closeDB();
			}
		});
	}

	public void setViews() {
		myAdapter = new LocalOpinionItem(this, R.layout.fk_item, list);
		feedback_lv.setAdapter(myAdapter);
	}

	public void reData() {

	}

	/**
	 * Only type 13 with SUCCESS acts: it replaces list with myTask's list when that is not null,
	 * then redraws; other types and results do nothing.
	 */
	public void updateViews(int asyncUpdateType, int result) {
		switch (asyncUpdateType) {
			case 13:
				switch (result) {
					case AsyncUpdate.SUCCESS:
						Log.i("fksuccess", "success");
						if (myTask.getList() != null) {
							list.clear();
							list.addAll(myTask.getList());
							Log.i("fksize", list.get(0).getAsk_opinion_content() + ";" + list.get(0).getReply_opinion_content());
						}
						myAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
				break;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UsrActionAgent.onResume(this);
	}

	/**
	 * Sends req_serial with an empty user_name. position must still index the same row in
	 * storedOpinions when the reply arrives, because the callback writes into
	 * storedOpinions.get(position).
	 */
	private void getReplyContent(String req_serial, final int position) {

		final List<JsonEntity> jsonList = new ArrayList<JsonEntity>();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("req_serial", req_serial);
		paramMap.put("user_name", "");
		RequestParams requestParams = new RequestParams(paramMap);
		TwitterRestClient.get("http://203.0.113.20:8088/jforum/opinion_resp", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsobject) {
				Log.i("jsobject", jsobject.toString() + "");
				if (jsobject != null) {
					try {
						if (progressDialogUtil != null) {
							// The dialog is dismissed before parsing, so it closes even if a
							// JSONException is thrown below.
							progressDialogUtil.dismissProgressDialog();
						}
						// Only resp_code 0 is parsed; any other code just dismisses the dialog and
						// leaves the row and list as they are.
						if (jsobject.getString("resp_code").equals("0")) {

							jsonList.clear();

							JSONArray array = jsobject.getJSONArray("datas");

							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject item = array.getJSONObject(i);
									Long seq_id = item.getLong("seq_id");
									String prod_manager = "";
									// prod_manager is optional and defaults to an empty string.
									// The other four keys are read with getLong or getString,
									// which throw JSONException when a key is missing, ending the
									// parse of this response without updating the list.
									if (item.has("prod_manager")) {
										prod_manager = item.getString("prod_manager");
									}
									String opinion_title = item.getString("opinion_title");
									String opinion_content = item.getString("opinion_content");
									String submit_time = item.getString("submit_time");

									JsonEntity js = new JsonEntity();
									if (seq_id != null) {
										js.setSeq_id(seq_id + "");
									}
									if (prod_manager != null) {
										js.setProd_manager(prod_manager);
									}
									if (opinion_title != null) {
										js.setOpinion_title(opinion_title);
									}
									if (opinion_content != null) {
										js.setOpinion_content(opinion_content);
									}
									if (submit_time != null) {
										js.setSubmit_time(submit_time);
									}

									jsonList.add(js);
								}
							}

							// The first entry with a non-empty prod_manager is taken as the reply,
							// and break stops after it. Example: datas of two entries, the first
							// with an empty prod_manager and the second with one filled, copies
							// the second entry's content, time, title and author into the row,
							// sets statu to 1 and saves the row with updateFullOpinion. If no
							// entry has an author, the row is left unchanged.
							if (jsonList != null && jsonList.size() > 0) {
								for (int j = 0; j < jsonList.size(); j++) {
									if (jsonList.get(j).getProd_manager() != null && !jsonList.get(j).getProd_manager().equals("")) {
										storedOpinions.get(position).setStatu("1");
										storedOpinions.get(position).setReply_opinion_content(jsonList.get(j).getOpinion_content());
										storedOpinions.get(position).setReply_opinion_date(jsonList.get(j).getSubmit_time());
										storedOpinions.get(position).setReply_opinion_title(jsonList.get(j).getOpinion_title());
										storedOpinions.get(position).setReply_author(jsonList.get(j).getProd_manager());
										myDb.updateFullOpinion(storedOpinions.get(position));
										break;
									}
								}
							}
							// list is rebuilt from storedOpinions whenever resp_code is 0, even
							// when no reply was found, so the adapter shows every stored row with
							// any replies filled in.
							list.clear();
							list.addAll(storedOpinions);
							myAdapter.notifyDataSetChanged();
						} else {
							if (progressDialogUtil != null) {
								progressDialogUtil.dismissProgressDialog();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onSuccess(jsobject);
			}

			@Override
			public void onFailure(Throwable throwable, JSONObject errorResponse) {
				// A failed request only dismisses the dialog; the row keeps its stored values.
				if (progressDialogUtil != null) {
					progressDialogUtil.dismissProgressDialog();
				}
				super.onFailure(throwable, errorResponse);
			}
		});

	}

}
