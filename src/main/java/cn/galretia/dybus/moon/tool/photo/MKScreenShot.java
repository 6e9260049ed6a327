package cn.galretia.dybus.moon.tool.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.galretia.dybus.moon.util.MKLog;

/**
 * <p><b>类名称：</b>MKScreenShot</p>
 * <p><b>类描述：</b>截取当前页面并保存为图片</p>
 * The last shot is the file MK_SCREEN_IMG_FilePath/MK_SCREEN_IMG_NAME, in the app's external files
 * folder for pictures, or its cache folder when there is no external storage.
 */
public class MKScreenShot {

    private static final String TAG = "MKScreenShot";

    /**
     * Folder of the last shot; set by shoot.
     */
    public static String MK_SCREEN_IMG_FilePath = "";
    /**
     * File name of the last shot. Each shot gets a new name, so an ImageView given the new file's
     * Uri loads it again instead of keeping the previous picture.
     */
    public static String MK_SCREEN_IMG_NAME = "";

    /**
     * Draws the activity's decor view (the whole window) into a bitmap and writes it as PNG,
     * replacing the previous shot. Runs on the calling (main) thread, so the file exists when it
     * returns.
     */
    public static void shoot(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            MKLog.e(TAG, "window not laid out, no shot");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));

        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        dir.mkdirs();
        if (MK_SCREEN_IMG_NAME.length() > 0) {
            new File(MK_SCREEN_IMG_FilePath, MK_SCREEN_IMG_NAME).delete();
        }
        String name = "mk_screen_" + System.currentTimeMillis() + ".png";
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            MK_SCREEN_IMG_FilePath = dir.getAbsolutePath();
            MK_SCREEN_IMG_NAME = name;
        } catch (IOException e) {
            MKLog.e(TAG, "save failed " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            bitmap.recycle();
        }
    }
}
