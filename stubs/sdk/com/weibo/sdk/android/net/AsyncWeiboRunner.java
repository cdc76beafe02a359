package com.weibo.sdk.android.net;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.IOException;

/**
 * Stand-in for the Sina Weibo Android SDK (not served): runs a request on its own thread and hands
 * the answer to the listener on the main thread. A "pic" parameter names the picture file.
 */
public class AsyncWeiboRunner {

    public static void request(final String url, final WeiboParameters params, final String method,
            final RequestListener listener) {
        // Answers are posted to the main thread here, unlike the Weibo SDK, which calls the
        // listener on the request thread itself.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final String answer = HttpManager.open(url, method, params, params.getValue("pic"));
                    main.post(new Runnable() {
                        public void run() {
                            listener.onComplete(answer);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onIOException(e);
                        }
                    });
                } catch (final WeiboException e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }.start();
    }
}
