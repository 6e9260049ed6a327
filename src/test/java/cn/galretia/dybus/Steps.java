package cn.galretia.dybus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.allen.library.RxHttpUtils;
import com.allen.library.bean.BaseData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.galretia.dybus.activity.MainActivity;
import cn.galretia.dybus.bean.MemberBean;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.common.BusApi;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import cn.galretia.dybus.utils.PreferencesUtils;

/**
 * What a user does on the account screens (the personal-centre tab, taps, typing), and a member
 * logged in before a test starts.
 */
public final class Steps {
    private Steps() {
    }

    /** The app started (consent given before) with its second tab, the personal centre, open. */
    public static MainActivity openPersonalCentre() {
        return personalCentre().get();
    }

    public static ActivityController<MainActivity> personalCentre() {
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get().findViewById(R.id.home_mine));
        return main;
    }

    /** A tap, then the main looper runs (ButterKnife drops a second tap within the same frame). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void toastShown(String text) {
        Host.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    public static void logIn(String phone, String password) {
        store(RxHttpUtils.createApi(BusApi.class).pwdLogin(phone, password).blockingFirst());
    }

    /** Logs in by SMS code; the server registers a phone it doesn't know yet. */
    public static void logInBySms(String phone) {
        RxHttpUtils.createApi(BusApi.class).getSms(phone).blockingFirst();
        store(RxHttpUtils.createApi(BusApi.class)
                .smsLogin(phone, System.getProperty("stub.sms." + phone), "", "2").blockingFirst());
    }

    /** As the login screens store a login: memberId, the token, and the request headers made anew. */
    private static void store(BaseData<MemberBean> reply) {
        AppContext app = AppContext.getInstance();
        PreferencesUtils.putString(app, "memberId", String.valueOf(reply.getData().getMemberId()));
        app.saveToken(reply.getData().getToken());
        app.initHttp();
    }
}
