package com.torretor.homestation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class SharedHelper {
    /** This is the free build; the paid app is the package com.torretor.homestationpaid. */
    private static boolean paidVersion = false;

    public static boolean isPaidVersion() {
        return paidVersion;
    }

    /** Release build: the real ad units, no test devices. */
    public static boolean isTestVersion() {
        return false;
    }

    /** Downloads an image; null when it can't be had. */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URLConnection connection = new URL(src).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            Log.d("SharedHelper", "getBitmapFromURL: " + e);
            return null;
        }
    }

    /** A circular copy of the bitmap, as wide as its shorter side. */
    public static Bitmap getRoundedShape(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    private static File imageFile(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "HomeStation"), name + ".png");
    }

    public static void saveImage(Bitmap bitmap, String name) {
        File file = imageFile(name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.d("SharedHelper", "saveImage: " + e);
        }
    }

    /** The image saved under this name, null when there is none. */
    public static Bitmap loadImage(String name) {
        File file = imageFile(name);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }
}
