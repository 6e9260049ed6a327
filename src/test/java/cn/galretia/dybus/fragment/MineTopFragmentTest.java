/*
 * Drives the personal-centre tab of MainActivity after a login made through the Steps helpers. It
 * covers the member's nickname and masked phone, the handling of a rejected token, the about, help
 * and agreement rows, and logging out or deleting the account. setUp only calls Host.startServers,
 * so each test logs in itself. Opened screens are taken through Host.startedFrom and checked on
 * their views, the latest toast and the token AppContext holds. Waits on server data go through
 * Host.idleUntil with a 5000 ms limit.
 */
package cn.galretia.dybus.fragment;

import static cn.galretia.dybus.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.Steps;
import cn.galretia.dybus.activity.AboutUsActivity;
import cn.galretia.dybus.activity.LoginActivity;
import cn.galretia.dybus.activity.MainActivity;
import cn.galretia.dybus.activity.ProtocalActivity;
import cn.galretia.dybus.common.AppContext;
import cn.galretia.dybus.moon.common.web.MKWebPage;

@RunWith(RobolectricTestRunner.class)
public class MineTopFragmentTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMember() {
        Steps.logIn("13912345678", "dybus2024");
        MainActivity main = Steps.openPersonalCentre();
        Host.idleUntil(() -> "小云".equals(text(main, R.id.tv_nickname)), 5000);
        // The phone must show masked: for 13912345678 the first three and last four digits stay
        // and the middle four become asterisks.
        assertEquals("139****5678", text(main, R.id.tv_phone));
    }

    /** 604 (token expired) and 603 (token unknown): token cleared, login screen, the tabs closed. */
    @Test
    public void expiredOrUnknownTokenGoesToLogin() throws Exception {
        // The property is set only around the login and cleared in finally, so a login that throws
        // cannot leave it set for later tests.
        System.setProperty("stub.token.ttl", "0");
        try {
            Steps.logIn("13800138000", "123456");
        } finally {
            System.clearProperty("stub.token.ttl");
        }
        Thread.sleep(5);
        // Round 0 uses the token from the login above; round 1 saves a token the server does not
        // know and calls initHttp again before reopening the tab. Both rounds must end alike:
        // MainActivity finishing, LoginActivity started, the expiry toast and an empty token.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                AppContext.getInstance().saveToken("no-such-token");
                AppContext.getInstance().initHttp();
            }
            MainActivity main = Steps.openPersonalCentre();
            Host.idleUntil(main::isFinishing, 5000);
            Host.startedFrom(main, LoginActivity.class);
            // The expected toast text starts with a space and is compared exactly.
            assertEquals(" 登录失效，请重新登录!", ShadowToast.getTextOfLatestToast());
            assertEquals("", AppContext.getInstance().getToken());
        }
    }

    @Test
    public void aboutAndAgreementPages() {
        Steps.logIn("13912345678", "dybus2024");
        MainActivity main = Steps.openPersonalCentre();
        tap(main, R.id.rl_aboutus);
        AboutUsActivity about = Host.startedFrom(main, AboutUsActivity.class);
        assertEquals("版本号：1.0.0", text(about, R.id.tv_version));
        // Help opens MKWebPage, not ProtocalActivity, and its title is found by text inside the
        // title bar view.
        tap(main, R.id.rl_help);
        MKWebPage help = Host.startedFrom(main, MKWebPage.class);
        assertEquals("http://help.citybus.example:8008/help/agreement.html",
                shadowOf((WebView) help.findViewById(R.id.mkWebView)).getLastLoadedUrl());
        assertNotNull(Host.findText(help.findViewById(R.id.mkWebTitleBar), "用户协议"));
        // The three arrays are parallel: row i must open ProtocalActivity loading urls[i] and
        // titled titles[i], so a new row needs an entry in all three.
        int[] rows = {R.id.rl_privacy, R.id.sdk_list_ll, R.id.personal_information_list_ll};
        String[] urls = {"http://api.citybus.example:2888/bus/privacy.html",
                "http://help.citybus.example:8008/help/sdkInfoSharingList.html",
                "http://help.citybus.example:8008/help/personalInfoCollectionList.html"};
        String[] titles = {"隐私协议", "第三方信息共享清单", "个人信息收集清单"};
        for (int i = 0; i < rows.length; i++) {
            tap(main, rows[i]);
            ProtocalActivity page = Host.startedFrom(main, ProtocalActivity.class);
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            assertEquals(titles[i], text(page, R.id.tv_title));
        }
    }

    @Test
    public void logOutAndDeregister() {
        Steps.logIn("13912345678", "dybus2024");
        MainActivity main = Steps.openPersonalCentre();
        Host.idleUntil(() -> "小云".equals(text(main, R.id.tv_nickname)), 5000);
        // Logout is checked at once, with no wait: token emptied, toast shown, and LoginActivity
        // started with the FLAG_ACTIVITY_CLEAR_TASK bit set in its flags.
        tap(main, R.id.btn_logout);
        assertEquals("", AppContext.getInstance().getToken());
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A second login is needed because logout emptied the token.
        Steps.logIn("13912345678", "dybus2024");
        MainActivity again = Steps.openPersonalCentre();
        Host.idleUntil(() -> "小云".equals(text(again, R.id.tv_nickname)), 5000);
        tap(again, R.id.rl_unsubscribe);
        // Cancel in the first dialog must close it and keep the token; only confirm in the second
        // dialog deletes the account.
        Dialog first = ShadowDialog.getLatestDialog();
        tap(first.findViewById(R.id.alert_cancel));
        assertTrue(!first.isShowing() && !AppContext.getInstance().getToken().isEmpty());
        tap(again, R.id.rl_unsubscribe);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(Host.findText(dialog.getWindow().getDecorView(), "确认注销账号吗？"));
        tap(dialog.findViewById(R.id.alert_confirm));
        assertEquals("", AppContext.getInstance().getToken());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        login = shadowOf(again).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
