/*
 * A single Robolectric test resolves the app's launcher activity through the package manager and
 * brings it up with setup. It advances the main looper and real time together for about four
 * seconds. It then walks the window's view tree, printing each visible non-empty text, and does
 * the same for a dialog still showing. It finally draws the decor view into a bitmap saved as PNG.
 * Nothing is asserted; the printed lines and the picture are the result.
 */
package cn.galretia.dybus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The app's start (README): the host's part. Starts the server stand-in, has Robolectric launch the
 * manifest's launcher activity, prints the texts the screen shows and writes a PNG of the window.
 * Run with: mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // MAIN plus LAUNCHER, limited to this package, selects the app's own entry activity.
        // get(0) takes the first match and throws if none is declared.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        // The resolved name is loaded reflectively. asSubclass throws ClassCastException if the
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible, so its views exist
        // and are attached.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // 40 rounds of a 100 ms looper idle plus a 100 ms sleep: the looper clock moves 4 s, and
        // background threads get about 4 s of wall time to answer.
        for (int i = 0; i < 40; i++) { // let the screen load from the servers for a few seconds
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View window = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + " shows:");
        print(window);
        // Only the most recent dialog is looked at. isShowing skips one that was already
        // dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog over it shows:");
            print(dialog.getWindow().getDecorView());
        }
        // The system property launcher.png overrides the output path, which is otherwise relative
        // to the working directory.
        File png = new File(System.getProperty("launcher.png", "target/start-screen.png"));
        png.getParentFile().mkdirs();
        // createBitmap rejects a zero width or height, which a window with no layout yet would
        // report, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture of the window: " + png.getAbsolutePath());
    }

    /**
     * Depth-first, in child order. A view that is not VISIBLE hides its whole subtree, so texts
     * inside a gone container are never printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
