/*
 * Produces a downsized JPEG copy of an image file in the thumbnail cache and reports its path
 * through OnCompressListener. compress hands the source path to an AsyncTask, whose background
 * step scales the image with compressImage or, when that returns false, copies the file unchanged;
 * the result reaches the listener on the main thread. Size limits, quality and listener are read
 * from the instance when the task runs, so the setters should be called before compress.
 * Non-positive limits skip the task and copy synchronously.
 */
package com.jalvavan.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

public class ImageCompressor {
	public static interface OnCompressListener {
		public void onCompressed(String path);
	}

	private OnCompressListener listener;
	private Context context;
	private int maxWidth = 1000;
	private int maxHeight = 1000;
	private int quality = 80;

	public ImageCompressor(Context context) {
		this.context = context;
	}

	public void setListener(OnCompressListener listener) {
		this.listener = listener;
	}

	public void setMaxSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	private class CompressParams {
		public final String path;
		public final boolean deleteSource;

		public CompressParams(String path, boolean deleteSource) {
			this.path = path;
			this.deleteSource = deleteSource;
		}
	}

	public void compress(String sourcePath, boolean deleteSource) {
		// With limits set, the work runs off the calling thread; otherwise the copy and the
		// callback happen on the caller's thread, and nothing happens at all when no listener is
		// set.
		if (maxHeight > 0 && maxWidth > 0) {
			CompressParams params = new CompressParams(sourcePath, deleteSource);
			new CompressTask().execute(params);
		} else if (listener != null) {
			File thumbFile = ImageCacheDir.createThumbFile(context);
			File sourceFile = new File(sourcePath);
			ImageFileHelper.copyFile(sourceFile, thumbFile);
			listener.onCompressed(thumbFile.getAbsolutePath());
		}
	}

	private class CompressTask extends AsyncTask<CompressParams, Void, String> {

		@Override
		protected String doInBackground(CompressParams... params) {
			return compressInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			deliverResult(result);
		}

		protected String compressInBackground(CompressParams... params) {
			CompressParams param = params[0];

			File thumbFile = ImageCacheDir.createThumbFile(context);
			File sourceFile = new File(param.path);

			// 处理压缩
			boolean saved = true;
			// A false result means the image was not scaled (already within limits, undecodable or
			// not saved), so the original bytes are copied instead.
			if (!compressImage(param.path, thumbFile.getPath(), maxWidth, maxHeight, quality)) {
				saved = ImageFileHelper.copyFile(sourceFile, thumbFile);
			}

			// 删除原始文件（副本未存成时保留）
			if (param.deleteSource && saved)
				sourceFile.delete();

			// The thumb path is returned even when the copy failed.
			return thumbFile.getPath();
		}

		protected void deliverResult(String thumbImagePath) {
			super.onPostExecute(thumbImagePath);
			if (listener != null)
				listener.onCompressed(thumbImagePath);
		}
	}

	// 按最大宽高等比缩放，并以JPEG格式保存
	public static boolean compressImage(String sourcePath, String destPath, int maxWidth, int maxHeight, int quality) {
		// 读取原图片信息
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sourcePath, options);
		int original_width = options.outWidth;
		int original_height = options.outHeight;

		// 原图大小比要缩的图片大，才需要缩放。否则直接保存
		if (original_width < maxWidth && original_height < maxHeight)
			return false;

		// 等比例缩放缩放
		int compress_width;
		int compress_height;
		int scale;
		// Cross-multiplying the aspect ratios picks the tighter bound. Example: 2500x2000 within
		// 1000x1000 gives 2,500,000 > 2,000,000, so width 1000, height 2,000,000/2500 = 800, and
		// sample size 2.
		if (original_width * maxHeight > maxWidth * original_height) {
			compress_height = (int) ((double) (maxWidth * original_height) / original_width);// 按宽度计算缩放高度
			compress_width = maxWidth;
			scale = (int) (1.0 * original_width / maxWidth);
		} else {
			compress_width = (int) ((double) (maxHeight * original_width) / original_height);// 按高度计算缩放宽度
			compress_height = maxHeight;
			scale = (int) (1.0 * original_height / maxHeight);
		}

		options.inJustDecodeBounds = false;
		// The truncated ratio only makes the decode smaller, and the decoded size is checked again
		// below.
		options.inSampleSize = scale;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(sourcePath, options);
		} catch (OutOfMemoryError error) {
		}
		if (bitmap == null)
			return false;

		// Continuing the example, sampling by 2 gives about 1250x1000, which is wider than 1000,
		// so it is scaled to exactly 1000x800 and the sampled bitmap is recycled.
		if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
			Bitmap temp = bitmap;
			bitmap = Bitmap.createScaledBitmap(temp, compress_width, compress_height, true);
			temp.recycle();
		}
		// 保存压缩后的图片
		boolean saved = BitmapUtils.saveBitmap(bitmap, destPath, Bitmap.CompressFormat.JPEG, quality);
		bitmap.recycle();
		return saved;
	}
}
