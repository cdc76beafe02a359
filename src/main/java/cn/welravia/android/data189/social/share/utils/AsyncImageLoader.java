/*
 * Downloads an image in the background and shows it in an ImageView, shrinking it by a sample size
 * to stay near a pixel budget. execute takes the URL string first and the ImageView second.
 * loadBitmap stores the view for onPostExecute, which runs afterwards on the UI thread. Setters
 * must run before execute.
 */
package cn.welravia.android.data189.social.share.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** 异步加载图片 */
public final class AsyncImageLoader extends AsyncTask<Object, Void, Bitmap> {
	/** 加载图片的控件 */
	private ImageView imageView = null;
	private int maxWidth = 480;
	private int maxHeight = 800;
	/**
	 * Both setters recompute this product, and only the product is used, so the budget depends on
	 * area and not on shape.
	 */
	private int maxPixels = maxWidth * maxHeight;

	@Override
	protected Bitmap doInBackground(Object... params) {
		return loadBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// A failed load yields null, and the view then keeps its previous image.
		if (this.imageView != null && result != null) {
			this.imageView.setImageBitmap(result);
			if (result != null && !result.isRecycled()) {
				System.gc();
			}
		}
	}

	/**
	 * 设置最大宽度
	 * 
	 * @param maxWidth
	 */
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		this.maxPixels = this.maxWidth * this.maxHeight;
	}

	/**
	 * 设置最大高度
	 * 
	 * @param maxHeight
	 */
	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		this.maxPixels = this.maxWidth * this.maxHeight;
	}

	/** 加载图片 */
	private Bitmap loadBitmap(Object... params) {
		this.imageView = (ImageView) params[1];
		Bitmap bitmap = null;
		// Any exception, from a bad URL to undecodable bytes, is swallowed and leaves bitmap null.
		try {
			// 获取参数
			String urlStr = (String) params[0];
			int maxP = this.maxPixels;

			// 设置属性
			BitmapFactory.Options options = new BitmapFactory.Options();

			// 读取流信息
			InputStream inputStream = new URL(urlStr).openStream();
			byte[] img = readStream(inputStream);
			inputStream.close();

			// 获取读出图片大小
			options.inJustDecodeBounds = true;
			// This bounds-only pass fills outWidth and outHeight without allocating pixels; the
			// second decode reuses the same bytes.
			BitmapFactory.decodeByteArray(img, 0, img.length, options);

			options.inSampleSize = calculateSampleSize(options, -1, maxP);
			options.inJustDecodeBounds = false;

			// 生成位图
			bitmap = BitmapFactory.decodeByteArray(img, 0, img.length, options);
		} catch (Exception e) {
		}
		return bitmap;
	}

	/**
	 * 通过Stream流读取信息
	 * 
	 * @param inputStream
	 *            输入流
	 * @return 读取到的字节
	 */
	private static byte[] readStream(InputStream inputStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[2048];
		try {
			int count = inputStream.read(bytes, 0, 2048);
			while (count != -1) {
				outStream.write(bytes, 0, count);
				outStream.flush();
				count = inputStream.read(bytes, 0, 2048);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outStream.toByteArray();
	}

	/**
	 * 计算采样大小
	 * 
	 * @param options
	 *            位图属性
	 * @param minSideLength
	 *            最短边长度(不参与计算)
	 * @param maxNumOfPixels
	 *            允许的最大像素单位
	 * @return 计算后的采样大小,为1表示不缩放
	 */
	private int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int roundedSize = 1;
		double w = options.outWidth;
		double h = options.outHeight;

		// 计算initialSize
		int initialSize = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		if (128 >= initialSize && maxNumOfPixels == -1) {
			initialSize = 1;
		}

		// 不超过8时取不小于它的2的幂，否则向上取8的倍数
		if (initialSize <= 8) {
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
			return roundedSize;
		}
		roundedSize = (initialSize + 7) / 8 * 8;
		return roundedSize;
	}

}
