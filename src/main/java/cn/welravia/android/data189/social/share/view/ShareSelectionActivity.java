/*
 * Shows a sliding action sheet holding a grid of share targets; tapping one opens the share editor
 * for that type through the shared FFSOCIALSNSSocialShareService. The grid order comes from the
 * configured share-type selection when it is non-empty, and from the built-in six-type list
 * otherwise. Back or cancel slides the sheet closed, and its close callback finishes the activity.
 * When a result comes back, its request code decides whether an SMS or email observer is
 * unregistered or the result is passed on as a sign-in callback, and then the activity finishes.
 */
package cn.welravia.android.data189.social.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialManager;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.EmailConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.ShareType;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareConfig.SmsConfig;
import cn.welravia.android.data189.social.share.FFSOCIALSNSSocialShareService;
import cn.welravia.android.data189.social.share.utils.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享选择页面
 * @ClassName: ShareSelectionActivity
 *
 */
public class ShareSelectionActivity extends Activity implements
		View.OnClickListener , MyActionSheet.ActionSheetListener {
	Context context = this;

	private MyActionSheet actionSheet;
	
	private GridView gridView;
	private Button cancelButton;

	/**
	 * Starts true because onCreate opens the sheet. Back and cancel close it only once; after that
	 * they do nothing until onActionSheetClosed finishes the activity.
	 */
	private boolean sheetShowing = true;

	private SimpleAdapter adapter;

	FFSOCIALSNSSocialShareService shareService;

	/**
	 * Default order of targets. buildShareItems may replace it, and a grid position is used
	 * directly as an index into it.
	 */
	ShareType shareTypes[] = new ShareType[] { ShareType.SINA,
			ShareType.TENCENT, ShareType.WECHAT, ShareType.SMS, 
			ShareType.EMAIL, ShareType.YIXIN};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ShareHelper.getFbShareSelectionId(context));

		shareService = FFSOCIALSNSSocialManager.getSocialShareService();

		actionSheet = (MyActionSheet) findViewById(ShareHelper.getShareSelectionId(context));
		actionSheet.setActionSheetListener(this);
		// The sheet opens as soon as the page is created, which sheetShowing's initial value
		// mirrors.
		actionSheet.setShowing(true, true);
		
		cancelButton = (Button) findViewById(ShareHelper.getBtnCancelId(context));
		cancelButton.setOnClickListener(this);
		
		gridView = (GridView) findViewById(ShareHelper
				.getGvShareSelectionId(context));

		// buildShareItems runs here, before any tap can happen, so shareTypes already holds the
		// final order when onItemClick reads it. TITLE fills the name text view and IMAGE, a
		// drawable id, fills the icon.
		adapter = new SimpleAdapter(this, buildShareItems(), ShareHelper
				.getFbAdapterShareSelectionId(context), new String[] { "TITLE",
				"IMAGE" }, new int[] {
				ShareHelper.getTvShareNameId(context),
				ShareHelper.getIvShareSelectionId(context) });

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tapped position indexes shareTypes; this lines up because each of the six
				// handled types adds exactly one item, in array order.
				shareService.openShareEdit(context, shareTypes[position], null);
			}
		});
	}

	private List<Map<String, Object>> buildShareItems() {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

		ShareType shareTypeSelection[] = FFSOCIALSNSSocialShareConfig
				.getShareTypeSelection();

		// A null or empty configured selection keeps the default list.
		if (shareTypeSelection != null && shareTypeSelection.length > 0) {
			shareTypes = shareTypeSelection;
		}

		for (int i = 0; i < shareTypes.length; i++) {
			ShareType shareType = shareTypes[i];
			Map<String, Object> map = new HashMap<String, Object>();

			// For example, a selection of {SMS, SINA} gives two items, SMS first, so position 1
			// opens SINA.
			switch (shareType) {
				case SINA:
					map.put("TITLE",
							getText(ShareHelper.getFbTitleSinaId(context))
									.toString());
					map.put("IMAGE", ShareHelper.getFbBtnSinaId(context));
					items.add(map);
					break;
				case TENCENT:
					map.put("TITLE",
							getText(ShareHelper.getFbTitleTencentId(context))
									.toString());
					map.put("IMAGE", ShareHelper.getFbBtnTencentId(context));
					items.add(map);
					break;
				case WECHAT:
					map.put("TITLE",
							getText(ShareHelper.getFbTitleWechatId(context))
									.toString());
					map.put("IMAGE", ShareHelper.getFbBtnWechatId(context));
					items.add(map);
					break;
				case SMS:
					map.put("TITLE",
							getText(ShareHelper.getFbTitleSmsId(context))
									.toString());
					map.put("IMAGE", ShareHelper.getFbBtnSmsId(context));
					items.add(map);
					break;
				case EMAIL:
					map.put("TITLE",
							getText(ShareHelper.getFbTitleEmailId(context))
									.toString());
					map.put("IMAGE", ShareHelper.getFbBtnEmailId(context));
					items.add(map);
					break;
				case YIXIN:
					map.put("TITLE",
					getText(ShareHelper.getFbTitleYixinId(context))
							.toString());
					map.put("IMAGE", ShareHelper.getFbBtnYixinId(context));
					items.add(map);
					break;
			}
		}
		return items;
	}

	@Override
	public void onBackPressed() {
		// Back does not finish the activity directly. It slides the sheet closed, and finish
		// follows in onActionSheetClosed; a second back press while it closes does nothing.
		if (sheetShowing) {
			sheetShowing = false;
			actionSheet.setShowing(false, true);
		}
	}

	@Override
	public void onClick(View v) {
		if (sheetShowing) {
			sheetShowing = false;
			actionSheet.setShowing(false, true);
		}
	}

	@Override
	public void onActionSheetOpened(MyActionSheet actionSheet) {
	}

	@Override
	public void onActionSheetClosed(MyActionSheet actionSheet) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.e("onActivityResult", "requestCode:" + requestCode);
		// The three checks are independent, so one request code that equals more than one config
		// code triggers each matching action.
		if (requestCode == SmsConfig.getReqCode()) {
			shareService.unregisterSmsObserver();
		}
		if (requestCode == EmailConfig.getReqCode()) {
			shareService.unregisterEmailObserver();
		}
		if (requestCode == SmsConfig.getAuthCode()){
			shareService.sinaSSOCallBack(requestCode, resultCode, data);
		}
		// The activity finishes after any result, even one whose request code matches none of the
		// checks.
		finish();
	}
}
