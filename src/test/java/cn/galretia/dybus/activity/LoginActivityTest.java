/*
 * Tests LoginActivity's two modes, SMS code (the mode a new screen starts in) and password,
 * against the test servers and the stub values published through system properties. openLogin
 * reaches the screen as a user does, from the personal-centre tab while logged out. It keeps the
 * MainActivity controller in main so that loggedInAs can hand the returned intent to that same
 * instance. addressesFromNowOn swaps the JVM-wide ProxySelector to record each URI the app
 * connects to, and tearDown restores the saved one so later tests are unaffected. inputChecks
 * walks through the screen's own refusals and the server's, in order.
 */
package cn.galretia.dybus.activity;

import static cn.galretia.dybus.Steps.tap;
import static cn.galretia.dybus.Steps.toastShown;
import static cn.galretia.dybus.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.Steps;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.utils.PreferencesUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @After
    public void tearDown() {
        // The selector is JVM-wide, so a recording one left in place would outlive this test.
        ProxySelector.setDefault(system);
    }

    private ActivityController<MainActivity> main;
    /**
     * Captured when the test instance is made, before any test replaces the default.
     */
    private final ProxySelector system = ProxySelector.getDefault();

    /** From now on, the addresses the app opens connections to (the JVM is asked for their proxy). */
    private List<URI> addressesFromNowOn() {
        // A concurrent list, because select may be called on the HTTP client's threads while the
        // test reads the list.
        List<URI> addresses = new CopyOnWriteArrayList<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                addresses.add(uri);
                // Delegating keeps the real routing; the wrapper only records.
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                system.connectFailed(uri, address, e);
            }
        });
        AppContext.getInstance().initHttp(); // the app's client takes the JVM's selector when made
        return addresses;
    }

    /** The personal-centre tab, not logged in, sends the user to the login screen. */
    private LoginActivity openLogin() {
        main = Steps.personalCentre();
        assertEquals("您还没有登录!", ShadowToast.getTextOfLatestToast());
        LoginActivity login = Host.startedFrom(main.get(), LoginActivity.class);
        // Pausing matches MainActivity going behind the login screen, which makes the later resume
        // a valid lifecycle step.
        main.pause();
        return login;
    }

    /** Logged in: memberId and token stored, back to MainActivity (singleTask: the same one comes back). */
    private void loggedInAs(LoginActivity login, String memberId) {
        // The screen finishes only after the server accepts the login, so waiting on that bounds
        // the request at 5000 ms.
        Host.idleUntil(login::isFinishing, 5000);
        assertEquals(memberId, PreferencesUtils.getString(login, "memberId"));
        assertFalse(AppContext.getInstance().getToken().isEmpty());
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Delivering the intent to the existing controller and resuming it mirrors how a
        // singleTask activity is brought back.
        main.newIntent(back).resume();
    }

    @Test
    public void passwordLogin() {
        // the member before logged out: the id stays stored
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "memberId", "2");
        LoginActivity login = openLogin();
        // Tapping this switches the screen from its starting SMS-code mode into password mode.
        tap(login, R.id.forget_password);
        type(login, R.id.et_mobile, "13800138000");
        type(login, R.id.et_password, "654321");
        // Accepting the agreement first; without it the login is refused with the agreement toast,
        // as the first row of inputChecks shows.
        tap(login, R.id.protocol);
        // Recording starts here, so the list holds only the login request's addresses.
        List<URI> addresses = addressesFromNowOn();
        tap(login, R.id.btn_login);
        toastShown("密码错误");
        assertTrue("the password goes over TLS: " + addresses,
                addresses.contains(URI.create("https://transit.example:2888/")));
        assertEquals("a refused password is not kept", "", PreferencesUtils.getString(login, "password", ""));
        type(login, R.id.et_password, "123456");
        tap(login, R.id.btn_login);
        // The stored id "2" left by the earlier member must be replaced by "1".
        loggedInAs(login, "1");
        assertFalse("nor an accepted one", "123456".equals(PreferencesUtils.getString(login, "password", "")));
        assertTrue("logged in: the login screen goes straight on",
                Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        TextView name = main.get().findViewById(R.id.tv_nickname);
        Host.idleUntil(() -> "丹阳乘客".equals(name.getText().toString()), 5000);
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity login = openLogin();
        type(login, R.id.et_mobile, "13912345678");
        ImageView captcha = login.findViewById(R.id.image_code_iv);
        // Tapping the image loads a new captcha; the stub publishes its text as stub.captcha.last,
        // so the property is read only after the image has arrived.
        tap(captcha);
        Host.idleUntil(() -> captcha.getDrawable() != null, 5000);
        type(login, R.id.image_code_edt, System.getProperty("stub.captcha.last"));
        TextView send = login.findViewById(R.id.iv_send_sms);
        tap(send);
        toastShown("验证码已发送");
        // One simulated second of the main looper runs the countdown's first tick, which rewrites
        // the text and disables the button.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(send.getText().toString().endsWith("秒后可重新发送"));
        assertFalse(send.isClickable());
        // In SMS mode et_password takes the code, which the stub publishes per phone number.
        type(login, R.id.et_password, System.getProperty("stub.sms.13912345678"));
        tap(login, R.id.protocol);
        tap(login, R.id.btn_login);
        loggedInAs(login, "2");
        // Another 60 simulated seconds run the countdown out, so the button is clickable again
        // with its reset text.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("重新获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }

    /** What the screen refuses before asking the server, in both modes, and what the server refuses. */
    @Test
    public void inputChecks() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Rows run in order: the first is tried before the agreement is accepted, so the agreement
        // check comes before any field check. The last row passes every check on the screen and is
        // refused by the server.
        String[][] smsMode = { // phone, captcha, code, toast after 登录
                {"13800138000", "AB12", "123456", "请先阅读并同意《用户协议》和《隐私政策》！"},
                {"", "AB12", "123456", "请输入手机号"},
                {"13800138000", "AB12", "", "请输入短信验证码"},
                {"13800138000", "", "123456", "请输入图形验证码"},
                {"12800138000", "AB12", "123456", "请输入正确的手机号"},
                {"13711110000", "AB12", "123456", "短信验证码已失效，请重新获取"}};
        for (int i = 0; i < smsMode.length; i++) {
            // The agreement is tapped only once, just before the second row.
            if (i == 1) {
                tap(login, R.id.protocol);
            }
            type(login, R.id.et_mobile, smsMode[i][0]);
            type(login, R.id.image_code_edt, smsMode[i][1]);
            type(login, R.id.et_password, smsMode[i][2]);
            // Resetting keeps toastShown from matching the previous row's toast.
            ShadowToast.reset();
            tap(login, R.id.btn_login);
            toastShown(smsMode[i][3]);
        }
        // the SMS code is asked for only with a right phone and a captcha text; the server checks the text
        type(login, R.id.et_mobile, "1380013800");
        tap(login, R.id.iv_send_sms);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_mobile, "13800138000");
        type(login, R.id.image_code_edt, "");
        tap(login, R.id.iv_send_sms);
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.image_code_iv);
        // A captcha is fetched first, so the send request reaches the server, which then rejects
        // the text "wrong".
        Host.idleUntil(() -> ((ImageView) login.findViewById(R.id.image_code_iv)).getDrawable() != null, 5000);
        type(login, R.id.image_code_edt, "wrong");
        tap(login, R.id.iv_send_sms);
        toastShown("图形验证码错误");

        // password mode: letters and digits only, typed characters of other kinds are taken out again
        tap(login, R.id.forget_password);
        EditText password = login.findViewById(R.id.et_password);
        password.setText("");
        tap(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("abc1");
        // Appending "!" to "abc1" makes "abc1!"; the field removes the "!" again and shows the
        // letters-and-digits toast.
        password.append("!");
        assertEquals("abc1", password.getText().toString());
        assertEquals("密码只能由字母和数字组成", ShadowToast.getTextOfLatestToast());

        // a new login screen (as after logging out) starts in SMS mode again and acts in it
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(next, R.id.et_mobile, "13800138000");
        tap(next, R.id.protocol);
        tap(next, R.id.btn_login);
        // This toast belongs to the SMS mode, which shows that the new screen did not keep
        // password mode.
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
    }
}
