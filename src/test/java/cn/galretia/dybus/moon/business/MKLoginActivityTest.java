/*
 * Starts MKLoginActivity directly and checks both login paths. One is password login; the other is
 * SMS-code login, which leads to ResetPasswordActivity and a new password that then logs in.
 * passwordForm infers the visible form from the send-SMS button and checks that the hint and link
 * text agree with it. loggedInAs waits for the screen to finish, then checks the stored memberId,
 * a non-empty token and that MainActivity was started. Both tests also check that the typed
 * password or code is stored under no key in the default shared preferences.
 */
package cn.galretia.dybus.moon.business;

import static cn.galretia.dybus.Steps.tap;
import static cn.galretia.dybus.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.Steps;
import cn.galretia.dybus.activity.MainActivity;
import cn.galretia.dybus.activity.ResetPasswordActivity;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.utils.PreferencesUtils;

/** The second login screen; nothing in the app starts it, so it is started as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class MKLoginActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    private static void loggedInAs(Activity screen, String memberId) {
        Host.idleUntil(screen::isFinishing, 5000);
        assertEquals(memberId, PreferencesUtils.getString(screen, "memberId"));
        assertFalse(AppContext.getInstance().getToken().isEmpty());
        Host.startedFrom(screen, MainActivity.class);
    }

    /** Whether the screen shows the password form (else the SMS form); the picture-code row never shows. */
    private static boolean passwordForm(MKLoginActivity login) {
        assertEquals(View.GONE, login.findViewById(R.id.image_code_ll).getVisibility());
        // The send-SMS button being gone is taken to mean the password form; both texts checked
        // below must match that reading.
        boolean password = login.findViewById(R.id.iv_send_sms).getVisibility() == View.GONE;
        assertEquals(login.getString(password ? R.string.hint_login_password : R.string.hint_login_sms),
                ((TextView) login.findViewById(R.id.et_password)).getHint().toString());
        // The same link reads as the SMS-login offer in the password form and as the
        // password-login offer in the SMS form, which is why tapping it switches the form both
        // ways.
        assertEquals(login.getString(password ? R.string.sms_login_forget_pwd : R.string.login_pwd),
                ((TextView) login.findViewById(R.id.forget_password)).getText().toString());
        return password;
    }

    @Test
    public void passwordLogin() {
        MKLoginActivity login = Robolectric.buildActivity(MKLoginActivity.class).setup().get();
        assertTrue(passwordForm(login));
        type(login, R.id.et_mobile, "13912345678");
        type(login, R.id.et_password, "dybus2024");
        tap(login, R.id.protocol);
        tap(login, R.id.btn_login);
        loggedInAs(login, "2");
        // containsValue searches every stored value, so the password must not be saved under any
        // key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue("dybus2024"));
        // with the login kept, the next start goes straight to the home screen
        MKLoginActivity next = Robolectric.buildActivity(MKLoginActivity.class).setup().get();
        Host.startedFrom(next, MainActivity.class);
    }

    @Test
    public void smsCodeThenNewPassword() {
        String phone = "13700002121";
        MKLoginActivity login = Robolectric.buildActivity(MKLoginActivity.class).setup().get();
        tap(login, R.id.forget_password);
        assertFalse(passwordForm(login));
        type(login, R.id.et_mobile, phone);
        tap(login, R.id.iv_send_sms);
        Steps.toastShown("验证码已发送");
        // The code is read from a system property keyed by the phone number, after the send toast
        // has shown.
        String code = System.getProperty("stub.sms." + phone);
        type(login, R.id.et_password, code);
        tap(login, R.id.protocol);
        tap(login, R.id.btn_login);
        Host.idleUntil(login::isFinishing, 5000);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue(code));
        ResetPasswordActivity reset = Host.startedFrom(login, ResetPasswordActivity.class);
        assertEquals(phone, ((TextView) reset.findViewById(R.id.tv_cellphone_number)).getText().toString());
        type(reset, R.id.et_password, "abc123");
        type(reset, R.id.et_comfirm_password, "abc123");
        tap(reset, R.id.btn_submit);
        // This phone's member id is not fixed in the test, so it is read from preferences and then
        // reused by loggedInAs and the later password login.
        String memberId = PreferencesUtils.getString(reset, "memberId");
        loggedInAs(reset, memberId);

        // the new password logs in
        AppContext.getInstance().saveToken("");
        MKLoginActivity again = Robolectric.buildActivity(MKLoginActivity.class).setup().get();
        assertTrue(passwordForm(again)); // an SMS login puts the screen back in password mode
        // Two taps on the link must bring the screen back to the password form.
        tap(again, R.id.forget_password);
        assertFalse(passwordForm(again));
        tap(again, R.id.forget_password);
        assertTrue(passwordForm(again));
        // No mobile number is typed here, so this login can only succeed if the screen brings back
        // the number used before.
        type(again, R.id.et_password, "abc123");
        tap(again, R.id.btn_login);
        loggedInAs(again, memberId);
    }
}
