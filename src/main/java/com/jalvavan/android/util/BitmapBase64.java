/*
 * Converts bitmaps to and from Base64 text. Both encoders compress the bitmap to PNG and
 * Base64-encode the bytes, and decodeFromBase64 reverses either one.
 */
package com.jalvavan.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class BitmapBase64 {
    //图片转化成base64字符串
    public static  String encodeToBase64(Bitmap bitmap, int quality){
        ByteArrayOutputStream bos =new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument here.
        bitmap.compress(Bitmap.CompressFormat.PNG,quality,bos);
        byte[] bytes = bos.toByteArray();
        // DEFAULT inserts line breaks into the text; decoding with the same flag accepts them.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    //base64字符串转化成图片
    public static Bitmap decodeFromBase64(String imgStr){   //对字节数组字符串进行Base64解码并生成图片
        // Returns null for malformed Base64, whose exception is caught, or when the bytes are not
        // an image BitmapFactory can decode.
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(imgStr,Base64.DEFAULT);
            bitmap =  BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //压缩成字符串
    public static String compressToString(Bitmap bmBitmap, int quality) {
        // Yields the same text as encodeToBase64. Base64 output is ASCII, so the UTF-8 conversion
        // leaves it unchanged, and the null branch is reached only if UTF-8 were unsupported.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bmBitmap.compress(Bitmap.CompressFormat.PNG, quality, bos);
            byte[] bytes = bos.toByteArray();
            // Base64文本，decodeFromBase64可还原
            return new String(Base64.encode(bytes, Base64.DEFAULT), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;

        }
    }

}
