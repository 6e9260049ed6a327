/*
 * Tests the profile detail screen: editing nickname and sex through dialogs, uploading a portrait
 * picked from the image picker, and the permission steps behind the camera and album choices.
 * choosePortrait opens the action sheet and picks an entry by its label, and pickedPicture turns a
 * real PNG into the picker's result intent. setGranted makes Robolectric's package list and
 * application shadow agree on one permission. editProfile proves the edits were stored by building
 * a fresh InfoDetailActivity and sampling the portrait pixels shown in the personal centre.
 * portraitPermissions follows the camera from rationale through grant, then an album request
 * refused before.
 */
package cn.galretia.dybus.activity;

import static cn.galretia.dybus.Steps.tap;
import static cn.galretia.dybus.Steps.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.Steps;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the view is absent.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The user's answer to the system's permission prompt, as the package manager reports it (the
     * app asks the package manager). Robolectric's reports every permission the manifest lists as
     * granted to the app, so a refused one is hidden from the list.
     */
    private static void setGranted(String permission, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        String[] listed = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions;
        // Entries are matched by suffix so one renamed earlier can be found and restored: refusing
        // turns "android.permission.CAMERA" into "refused.android.permission.CAMERA", and granting
        // again matches that entry and sets the plain name back.
        for (int i = 0; i < listed.length; i++) {
            if (listed[i].endsWith(permission)) {
                listed[i] = granted ? permission : "refused." + permission;
            }
        }
        // Renaming the manifest entry alone does not undo a grant already given, so the
        // application shadow is also told, and it answers the app's permission checks.
        if (granted) {
            shadowOf(app).grantPermissions(permission);
        } else {
            shadowOf(app).denyPermissions(permission);
        }
    }

    /** Taps the portrait and the action sheet's choice. */
    private static void choosePortrait(InfoDetailActivity info, String choice) {
        tap(info, R.id.iv_portrait);
        // The action sheet is the latest dialog, and its entry is found by its visible text, so
        // choice must match a label exactly.
        tap(Host.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice));
    }

    /** A picture file as the image picker gives it back: 120 x 90, black with a white square at the top left. */
    private static Intent pickedPicture(File dir) throws Exception {
        File png = new File(dir, "portrait.png");
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        // The square covers pixels 10 to 59 both ways: the corner (1,1) stays black, while a
        // quarter of the size, (30,22) at full scale, falls inside the square; editProfile samples
        // exactly those two spots.
        image.getGraphics().fillRect(10, 10, 50, 50);
        ImageIO.write(image, "png", png);
        ImageItem item = new ImageItem();
        item.path = png.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The activity under test reads the picked list from this extra.
        return new Intent().putExtra("extra_result_items", items);
    }

    @Test
    public void editProfile() throws Exception {
        Steps.logInBySms("13700002323");
        MainActivity main = Steps.openPersonalCentre();
        tap(main, R.id.iv_info_detail);
        InfoDetailActivity info = Host.startedFrom(main, InfoDetailActivity.class);
        // The masked phone number appears only once the profile request has returned, so the other
        // fields are read after it.
        Host.idleUntil(() -> "137****2323".equals(text(info, R.id.tv_phonenumber)), 5000);
        assertEquals("用户2323", text(info, R.id.tv_nickname));
        assertEquals("男", text(info, R.id.tv_sex));

        tap(info, R.id.rl_nickname);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.content)).setText("丹阳小王");
        tap(nameDialog.findViewById(R.id.save));
        toastShown("修改成功！");
        assertEquals("丹阳小王", text(info, R.id.tv_nickname));

        // Clearing the toasts keeps toastShown from passing on the previous identical success
        // message.
        ShadowToast.reset();
        tap(info, R.id.rl_sex);
        // Item 1 is the second entry of the sex list, which must be the one shown as "女".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        toastShown("修改成功！");
        assertEquals("女", text(info, R.id.tv_sex));

        ShadowToast.reset();
        choosePortrait(info, "从相册选择");
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The test answers the picker launch itself with request code 1004 and the PNG, and the
        // upload's success toast must follow.
        shadowOf(info).receiveResult(pick.intent, 1004, pickedPicture(info.getCacheDir()));
        toastShown("修改成功！");

        // shown again: the edits and the portrait at the address the server gave back
        InfoDetailActivity reopened = Robolectric.buildActivity(InfoDetailActivity.class).setup().get();
        // The fresh activity has none of the first one's state, so these values can only have come
        // back from the server.
        Host.idleUntil(() -> "丹阳小王".equals(text(reopened, R.id.tv_nickname)), 5000);
        assertEquals("女", text(reopened, R.id.tv_sex));
        ImageView portrait = Steps.openPersonalCentre().findViewById(R.id.iv_portrait);
        // A drawable alone is not enough: the wait ends only once the corner pixel is opaque
        // black, as in the uploaded picture.
        Host.idleUntil(() -> portrait.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) portrait.getDrawable()).getBitmap().getPixel(1, 1) == 0xFF000000, 5000);
        Bitmap shown = ((BitmapDrawable) portrait.getDrawable()).getBitmap();
        // & 0xFF takes the blue channel; a value above 0xC0 (192) counts as white, allowing for
        // blur from scaling and compression.
        assertTrue((shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 4) & 0xFF) > 0xC0);
    }

    /**
     * Camera never asked for: the reason first, then the system prompt, then the camera picker.
     * Album asked for before and refused: only the settings hint, no picker.
     */
    @Test
    public void portraitPermissions() {
        Steps.logIn("13912345678", "dybus2024");
        // Camera starts refused, so choosing it must show the reason dialog instead of opening a
        // picker.
        setGranted(Manifest.permission.CAMERA, false);
        InfoDetailActivity info = Robolectric.buildActivity(InfoDetailActivity.class).setup().get();
        choosePortrait(info, "拍照");
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        ShadowAlertDialog reason = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("拍照当作头像需要相机权限，请问是否允许获取该权限？", reason.getMessage().toString());
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(Manifest.permission.CAMERA, shadowOf(info).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(info).getNextStartedActivityForResult().intent.getAction()); // the system's prompt
        // The grant is set before the callback is delivered, so any permission check the activity
        // makes in onRequestPermissionsResult sees it as granted.
        setGranted(Manifest.permission.CAMERA, true);
        // The request code is taken from the activity's own request, so the callback reaches the
        // branch that handles it.
        info.onRequestPermissionsResult(shadowOf(info).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertTrue(camera.intent.getBooleanExtra("TAKE", false));
        // The stored flag records that the camera has been asked for.
        assertTrue(MKSPManager.getInstance().isRequestCameraPermission());

        setGranted(Manifest.permission.READ_MEDIA_IMAGES, false);
        // Marking the album as asked for before, together with its refusal, makes the screen show
        // only the settings hint.
        MKSPManager.getInstance().putBoolean("is_request_image_permission", true);
        choosePortrait(info, "从相册选择");
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        assertNotNull(Host.findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "权限已被拒绝"));
    }
}
