package com.callerix.cloudclassroom_gxy.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.callerix.cloudclassroom_gxy.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before they are uploaded.
 */
public class ImageScal {

    /**
     * Writes an upright JPEG copy of the image, no larger than the screen, into the user's image
     * folder and returns it. An image that cannot be read or written is returned as it is.
     */
    public static File scal(String path, Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int maxSide = Math.max(dm.widthPixels, dm.heightPixels);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxSide / side,
                    bitmap.getHeight() * maxSide / side, true);
        }
        // The copy loses the EXIF orientation, so the pixels are turned instead.
        try {
            bitmap = BitmapCompress.rotaingImageView(BitmapCompress.readPictureDegree(path), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        try {
            File file = File.createTempFile("scal_", ".jpg", new File(MyApplication.getImgDir()));
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return new File(path);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
