/*
 * Encodes a bitmap into an in-memory PNG byte array, and can recycle the bitmap once it has been
 * written.
 */
package com.vallavex.qiye.Module.Share.Data;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WeixinUtils {

	/**
	 * The bitmap as PNG bytes (WeChat's thumbData); with needRecycle the bitmap is recycled
	 * afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress, so output already holds every byte.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
