/*
 * Static helpers move images between bytes, streams, files and content URIs. Raw bytes are read
 * from a stream and decoded into a Bitmap, a content URI is resolved to a file path through a
 * media query, and a Bitmap is compressed and written to a path. saveBitmap is what
 * ImageCompressor uses to write its scaled JPEG output, and the methods share no state.
 */
package com.jalvavan.android.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * 将字节解码为位图
	 * 
	 * @param data
	 *            字节数据
	 * @param opts
	 *            解码时的配置
	 * @return 返回解析后的位图
	 */
	public static Bitmap decodeBytes(byte[] data, BitmapFactory.Options opts) {
		// Stays null when data is null; BitmapFactory also gives null for bytes it cannot decode.
		Bitmap bitmap = null;
		if (data != null) {
			if (opts != null) {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						opts);
			} else {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		}
		return bitmap;
	}

	/**
	 * 从输入流中解析字节
	 * 
	 * @param inStream
	 *            字节输入流
	 * @return 返回字节流中的所有字节
	 * @throws Exception
	 *             若有错误则抛出
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies in 1024-byte chunks until read returns -1, then closes both streams, so the
		// caller's stream cannot be used afterwards.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	// 根据URI查找对应的文件
	public static File getFileFromUri(Uri uri, Context context) {
		String filePath = null;
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// context must be an Activity, since managedQuery is an Activity method; any other Context
		// throws ClassCastException here.
		Activity activity = (Activity) context;
		@SuppressWarnings("deprecation")
		Cursor cursor = activity
				.managedQuery(uri, filePathColumn, null, null, null);
		int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
		cursor.moveToFirst();
		filePath = cursor.getString(columnIndex);
		return new File(filePath);
	}

	// 保存，写成返回true
	public static boolean saveBitmap(final Bitmap bitmap, final String filePath,
			Bitmap.CompressFormat format, int quality) {
		try {
			// 文件对象
			File jpgFile = new File(filePath);
			if (jpgFile.exists())
				jpgFile.delete();// 文件存在就删除，重新创建
			// An existing file is deleted and recreated, so the append flag on the stream below
			// writes into an empty file.
			jpgFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(jpgFile, true);
			try {
				// A false from compress returns early, and the finally block still closes the
				// stream.
				if (!bitmap.compress(format, quality, fos))
					return false;
				fos.flush();
			} finally {
				fos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
