package cn.galretia.dybus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public class FileUtils {

    /**
     * Side in pixels of the square picture chopImage returns.
     */
    private static final int CHOP_SIZE = 400;

    /**
     * A duration for people: 3725 gives "1小时2分钟", 1500 gives "25分钟", 45 gives "45秒".
     */
    public static String getFriendlyTime(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return minutes > 0 ? hours + "小时" + minutes + "分钟" : hours + "小时";
        }
        if (minutes > 0) {
            return minutes + "分钟";
        }
        return seconds + "秒";
    }

    /**
     * A distance for people: 750 gives "750米", 12345 gives "12.3公里".
     */
    public static String getFriendlyLength(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", meters / 1000f);
    }

    /**
     * Reads the picture at path scaled down, cuts the largest centred square out of it and returns
     * it at most CHOP_SIZE pixels wide. Null when the file is not a picture.
     */
    public static Bitmap chopImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        if (shortSide <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (shortSide / (sampleSize * 2) >= CHOP_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int side = Math.min(decoded.getWidth(), decoded.getHeight());
        Bitmap square = Bitmap.createBitmap(decoded, (decoded.getWidth() - side) / 2,
                (decoded.getHeight() - side) / 2, side, side);
        if (side > CHOP_SIZE) {
            square = Bitmap.createScaledBitmap(square, CHOP_SIZE, CHOP_SIZE, true);
        }
        return square;
    }

    /**
     * The picture as JPEG in Base64 without line breaks, the form the upload sends. Null for a null
     * bitmap.
     */
    public static String bitmaptoBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
