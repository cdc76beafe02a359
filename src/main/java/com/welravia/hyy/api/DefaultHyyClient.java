/*
 * Client for the signed API. execute checks a request, merges its text parameters with the fixed
 * ones, signs them, form-encodes them and POSTs them to the chosen address. It then converts the
 * text answer to the request's response class. executeGet skips both the check and the signing.
 * Both hand the HTTP call to send, which waits for a worker thread's result.
 */
package com.welravia.hyy.api;

import android.content.Context;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.utils.JsonAndroidConverter;
import com.jalvivan.dmp.utils.SigUtils;
import com.welravia.android.api.FFCSRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Sends requests to the API server (and those of the feedback server to its address, R.string.feedback_url
 * followed by the operation): the text parameters with the operation, the app key, the time and a
 * SigUtils signature, as a POST form; the answer is read by JsonAndroidConverter. The I/O runs on a
 * thread of its own, so that a caller on the main thread may use it too.
 */
public class DefaultHyyClient {

	private final String serverUrl;
	private final String appKey;
	private final String appSecret;
	private final Context context;

	public DefaultHyyClient(String serverUrl, String appKey, String appSecret, Context context) {
		this.serverUrl = serverUrl;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.context = context;
	}

	public <T extends HyyResponse> T execute(HyyRequest<T> request) throws ApiException {
		request.check();
		// The parameters are copied so the added keys never land in the request's own map. method,
		// appKey and accessTime replace any text parameters of the same name.
		Map<String, Object> params = new HashMap<String, Object>(request.getTextParams());
		params.put("method", request.getApiMethodName());
		params.put("appKey", appKey);
		params.put("accessTime", SigUtils.getStringDate());
		try {
			// The signature covers every parameter but itself, since sign is added only after it
			// is computed.
			params.put("sign", SigUtils.createSig(params, appSecret));
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				// Joins key=value pairs with "&", both sides URL-encoded as UTF-8, in the map's
				// iteration order.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
			String url = request instanceof FFCSRequest
					? context.getString(R.string.feedback_url) + request.getApiMethodName() : serverUrl;
			return new JsonAndroidConverter().toResponse(send(url, form.toString()), request.getResponseClass());
		} catch (ApiException e) {
			throw e;
		} catch (Exception e) {
			throw new ApiException(e);
		}
	}

	/** GETs the server address as it was given (it holds the query). */
	public <T extends HyyResponse> T executeGet(HyyRequest<T> request) throws ApiException {
		return new JsonAndroidConverter().toResponse(send(serverUrl, null), request.getResponseClass());
	}

	private static String send(final String url, final String form) throws ApiException {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() throws Exception {
				return NetworkHttpManager.request(url, "application/x-www-form-urlencoded;charset=UTF-8", form);
			}
		});
		new Thread(task).start();
		try {
			// The calling thread still waits here until the request finishes; a failure inside the
			// task is unwrapped to its cause.
			return task.get();
		} catch (java.util.concurrent.ExecutionException e) {
			throw new ApiException(e.getCause());
		} catch (InterruptedException e) {
			throw new ApiException(e);
		}
	}
}
