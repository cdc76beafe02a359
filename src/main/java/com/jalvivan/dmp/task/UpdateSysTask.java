/*
 * Downloads an update APK from a Clientversion file path into the SD path, saved under the client
 * name. A horizontal progress dialog is shown as soon as the task is constructed. Cancelling the
 * dialog cancels the task, which closes the dialog and reports CANCEL for DOWN_UPDATE_FILE_TASK.
 * When the download finishes, the user is asked whether to install; choosing yes installs the file
 * and ends the process, and a failure shows an error dialog.
 */
package com.jalvivan.dmp.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.jalvivan.dmp.bean.Clientversion;
import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.utils.Tools;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateSysTask extends AbsCommonTask {

	private ProgressDialog pd;
	private String downLoadFileName = "";

	@SuppressWarnings("deprecation")
	public UpdateSysTask(AsyncUpdate asyncUpdate, Context mContext, int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
		// The dialog is created and shown in the constructor, so the task must be built on the UI
		// thread, and the dialog appears before execute is called.
		pd = new ProgressDialog(mContext);
		pd.setTitle("升级文件下载");
		pd.setMessage("文件下载中，请稍候...");
        // 设置进度条样式
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        // 设置进度条最大值
        pd.setMax(100);
        // 设置能否取消
        pd.setCancelable(true);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	// Cancelling makes AsyncTask call onCancelled rather than onPostExecute.
            	UpdateSysTask.this.cancel(true);
            }
        });
        pd.show();
	}

	@Override
	protected Integer doInBackground(Object... params) {

		// A null first argument skips the download and yields 0, which leads to the error dialog.
		if (params[0] != null) {
			Clientversion versionResponse = (Clientversion) params[0];
			//新版本
			try {
		    	// An empty file path skips the download but still reaches return 1, so the install
		    	// prompt is shown.
		    	if(versionResponse.getFilepath() != null&&!StringUtils.isEmpty(versionResponse.getFilepath())){
		    		URL url = new URL(versionResponse.getFilepath());
		    		// 打开连接
		    		URLConnection conexion = url.openConnection();
		    		Log.i("durl", versionResponse.getFilepath()+"?");
		    		conexion.connect();
		    		// 获得文件的长度
		    		int lenghtOfFile = conexion.getContentLength();
		    		// 输入流
		    		InputStream input = new BufferedInputStream(conexion.getInputStream());
		    		// 文件名
					downLoadFileName = versionResponse.getClientname();

					// 输出的文件流
		    		OutputStream output = new FileOutputStream(Tools.getSDPath() + "/" + downLoadFileName);

		    		// 设置缓存
		    		byte data[] = new byte[1024 * 20];
		    		// The total is a long so that total * 100 cannot overflow. For example,
		    		// 30,000,000 bytes times 100 exceeds the int range. With 5,120 of 20,480 bytes
		    		// read, the progress is 25.
		    		long total = 0;
		    		int count;
		    		// The read returns -1 at the end of the stream. Each chunk is written after
		    		// its progress is published.
		    		while ((count = input.read(data)) != -1) {
		    			total += count;
		    			// publishing the progress....		    		
		    			publishProgress((int) (total * 100 / lenghtOfFile));
		    			// 写入文件
		    			output.write(data, 0, count);
		    		}
		    		// 关闭流
		    		output.flush();
		    		output.close();
		    		input.close();
		    	}
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
			return 1;
		}

		return 0;
	}

	@Override
	protected void onCancelled() {
		if(pd != null && pd.isShowing()){
			pd.dismiss();
		}
		// The reported type is fixed rather than the asyncUpdateType passed to the constructor.
		asyncUpdate.updateViews(AsyncUpdateType.DOWN_UPDATE_FILE_TASK, AsyncUpdate.CANCEL);
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread with the percentage published by doInBackground.
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The dialog is dismissed on success and on failure before either prompt is shown.
		if(pd != null && pd.isShowing()){
			pd.dismiss();
		}
		if (result == 1) {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage("升级文件下载完成，是否现在进行安装?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Tools.installUpdateApkFile(mContext,downLoadFileName);
							// The process exits right after the install is started from the saved
							// file name.
							System.exit(0);
						}
					}).setNeutralButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			new AlertDialog.Builder(mContext).setTitle("提示").setMessage("文件下载出错，请稍后重试！").setPositiveButton("确定", null).show();
		}
		super.onPostExecute(result);
	}
}
