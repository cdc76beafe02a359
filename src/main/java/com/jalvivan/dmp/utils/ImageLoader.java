/*
 * Loads pictures by URL on a pool of three threads and shows them on the main thread. Every
 * decoded bitmap is kept in an unbounded map. DisplayImage records which URL each view last asked
 * for, and a finished download is shown only if that view still wants it.
 */
package com.jalvivan.dmp.utils;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.jalvivan.dmp.R;

/** Shows pictures from the net in image views: a placeholder first, then the picture, kept in memory. */
public class ImageLoader {

	/**
	 * Keyed by URL; entries are never removed.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/** The url each view waits for, so that a recycled row shows its own picture. */
	private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler;

	public ImageLoader(Context context) {
		// Uses the main looper, so posted runnables run on the UI thread, where views may be
		// changed.
		handler = new Handler(context.getMainLooper());
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded first, even for a null URL. Any load still pending for this view then no longer
		// matches and is not shown.
		wanted.put(imageView, url);
		Bitmap bitmap = url == null ? null : cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		if (url == null) {
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				// A failed download returns null: the stub stays, nothing is cached, and the next
				// call tries again. Two calls for the same uncached URL download it twice.
				final Bitmap loaded = download(url);
				if (loaded == null) {
					return;
				}
				cache.put(url, loaded);
				handler.post(new Runnable() {
					public void run() {
						// Checked on the UI thread. If the row was reused for another URL in the
						// meantime, the bitmap only goes into the cache.
						if (url.equals(wanted.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
