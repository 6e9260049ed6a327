/*
 * Tests MainActivity's start sequence (consent dialog, then permission explanation, then update
 * check) and its bottom tabs. Two flags stored through MKSPManager decide which dialog comes
 * first: CERTIFICATION_DIALOG, an int set to 1 on agreeing, and IS_DISPLAY_PERMISSION_DIALOG, a
 * boolean. Tests preset them to skip steps. The update server's answer is set through the
 * stub.app.version and stub.app.force system properties, which are cleared after each test. start
 * launches the activity through the manifest's launcher intent, and shownDialog, click and
 * updateDialog read and drive whichever dialog is up.
 */
package cn.galretia.dybus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.fragment.MineTopFragment;
import cn.galretia.dybus.moon.common.MKSession;
import cn.galretia.dybus.moon.common.web.MKMoreTopFragment;
import cn.galretia.dybus.moon.fragment.MKHomeTopFragment;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;

/** J01-J04: the app's start, the consent and permission dialogs, the update check, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
        MKSession.getInstance().setIsFirstLoad(null); // a new process
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so clearing them keeps one test's version from reaching
        // the next.
        System.clearProperty("stub.app.version");
        System.clearProperty("stub.app.force");
    }

    /** Starts the manifest's launcher activity as the launcher does. */
    static MainActivity start() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher intent checks that the manifest names MainActivity as the entry
        // point before it is built.
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        assertEquals(MainActivity.class.getName(), name);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; checking isShowing makes this return null in
        // that case.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // The short idle lets work posted by the click run before the next assertion.
        Host.idleFor(100);
    }

    /** The update check's dialog once the server has answered, or null if it shows none. */
    private static AlertDialog updateDialog(boolean expected) {
        // A dialog that does come can be waited for, up to 10 s; an absent one cannot, so a fixed
        // 1 s idle is allowed before looking.
        if (expected) {
            Host.idleUntil(() -> shownDialog() instanceof AlertDialog, 10000);
        } else {
            Host.idleFor(1000);
        }
        Dialog dialog = shownDialog();
        // Any other shown dialog type also gives null.
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    @Test
    public void j01_firstStartAsksConsentThenInitialisesAndRemembers() {
        MainActivity activity = start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Two children are the content plus the opening animation laid over it; after 1600 ms of
        // idling only the content remains.
        assertEquals("opening animation over the window", 2, decor.getChildCount());
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.home_fragment_container) instanceof MKHomeTopFragment);
        Dialog consent = shownDialog();
        // Before consent neither SDK has been given the application context, so nothing is
        // initialised ahead of agreement.
        assertNotSame(activity.getApplication(), SDKInitializer.getContext());
        assertNotSame(activity.getApplication(), CrashReport.getContext());

        click(consent, R.id.tv_certification_agree);
        assertSame("map SDK initialised", activity.getApplication(), SDKInitializer.getContext());
        assertSame("crash reporting set up", activity.getApplication(), CrashReport.getContext());
        assertEquals(1, MKSPManager.getInstance().getInt("CERTIFICATION_DIALOG", 0));
        // The permission explanation dialog follows straight after consent.
        assertNotNull(Host.findText(shownDialog().getWindow().getDecorView(), "权限说明"));
        Host.idleFor(1600);
        assertEquals("animation over", 1, decor.getChildCount());
    }

    @Test
    public void j01_disagreeClosesTheApp() {
        MainActivity activity = start();
        click(shownDialog(), R.id.tv_certification_disagree);
        assertTrue(activity.isFinishing());
        // Disagreeing leaves the flag at 0, so consent is asked again on the next start.
        assertEquals(0, MKSPManager.getInstance().getInt("CERTIFICATION_DIALOG", 0));
    }

    @Test
    public void j02_permissionDialogGoesOnToTheUpdateCheck() {
        System.setProperty("stub.app.version", "1.0.3");
        start();
        click(shownDialog(), R.id.tv_certification_agree);
        click(shownDialog(), R.id.dialog_make_sure);
        assertTrue(MKSPManager.getInstance().getBoolean("IS_DISPLAY_PERMISSION_DIALOG", false));
        // 1.0.3 is newer than the installed 1.0.0, so after the permission dialog the update check
        // shows its dialog.
        assertNotNull(updateDialog(true));
    }

    @Test
    public void j03_newerVersionOffersTheDownload() {
        System.setProperty("stub.app.version", "1.0.3");
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        MKSPManager.getInstance().putBoolean("IS_DISPLAY_PERMISSION_DIALOG", true);
        MainActivity activity = start();
        AlertDialog update = updateDialog(true);
        assertNotNull(Host.findText(update.getWindow().getDecorView(), "发现新版本 V1.0.3"));
        assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // The negative button here opens the download; the positive one is the cancel that a
        // forced update hides.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleFor(100);
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download address is built from the version the server reported.
        assertTrue(download.getDataString().endsWith("/apk/dybus-1.0.3.apk"));
    }

    @Test
    public void j04_tabsShowHomePersonalCentreAndHelp() {
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        MKSPManager.getInstance().putBoolean("IS_DISPLAY_PERMISSION_DIALOG", true);
        MainActivity activity = start();
        // Opening the personal-centre tab while logged out starts LoginActivity.
        activity.findViewById(R.id.home_mine).performClick();
        Host.idleFor(200);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.home_fragment_container) instanceof MineTopFragment);
        assertEquals("not logged in: to login", LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.home_more).performClick();
        Host.idleFor(200);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.home_fragment_container) instanceof MKMoreTopFragment);
        WebView help = activity.findViewById(R.id.wv_help);
        assertEquals("http://help.example:8008/help/index.html", shadowOf(help).getLastLoadedUrl());
        assertNotNull(activity.findViewById(R.id.webview_progressbar));

        activity.findViewById(R.id.home_homepage).performClick();
        Host.idleFor(200);
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.home_fragment_container) instanceof MKHomeTopFragment);
    }

    /** The stored consent and permission-dialog flags: each dialog comes once, then the update check. */
    @Test
    public void consentAndPermissionFlags() {
        System.setProperty("stub.app.version", "1.0.1");
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        MainActivity activity = start();
        assertSame(activity.getApplication(), SDKInitializer.getContext());
        // With only the consent flag set, the SDKs start at once and the first dialog shown is the
        // permission one.
        assertNull("no consent asked", shownDialog().findViewById(R.id.tv_certification_agree));
        assertNotNull(shownDialog().findViewById(R.id.dialog_make_sure));

        MKSPManager.getInstance().putBoolean("IS_DISPLAY_PERMISSION_DIALOG", true);
        // Resetting keeps shownDialog from seeing the first start's dialog.
        ShadowDialog.reset();
        start();
        // The update dialog may already be up or may not have arrived yet; no other dialog is
        // allowed.
        assertTrue("straight to the update check", shownDialog() == null || shownDialog() instanceof AlertDialog);
        assertNotNull(updateDialog(true));
    }

    /**
     * MainActivity.getNewVersion: only a higher version (part by part, installed 1.0.0) asks; a
     * forced one has no cancel and stays up when its button opens the download.
     */
    @Test
    public void versionComparison() {
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        MKSPManager.getInstance().putBoolean("IS_DISPLAY_PERMISSION_DIALOG", true);
        // Against the installed 1.0.0, compared part by part: 1.0.0 is equal, and 0.9.9 and 0.9.10
        // lose on the second part (9 against 0 in the first? no, 0 against 1 in the first part),
        // so no dialog may appear.
        for (String notNewer : new String[] {"1.0.0", "0.9.9", "0.9.10"}) {
            System.setProperty("stub.app.version", notNewer);
            start();
            assertNull(notNewer, updateDialog(false));
        }
        // 1.1 is newer: its second part 1 beats 0, although it has fewer parts than 1.0.0.
        System.setProperty("stub.app.version", "1.1");
        System.setProperty("stub.app.force", "1");
        MainActivity activity = start();
        AlertDialog forced = updateDialog(true);
        assertNotNull(Host.findText(forced.getWindow().getDecorView(), "发现新版本 V1.1"));
        // A forced update hides its cancel button.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleFor(100);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/apk/dybus-1.1.apk"));
        // Opening the download does not dismiss a forced dialog.
        assertTrue("a forced update stays", forced.isShowing());
    }
}
