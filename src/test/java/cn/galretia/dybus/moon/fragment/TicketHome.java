package cn.galretia.dybus.moon.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.activity.MainActivity;
import cn.galretia.dybus.moon.tool.DBHelp.MKSPManager;
import stubserver.TicketRoute;

/** The ticket tests start where the user does: the home page's train, flight and coach buttons. */
public final class TicketHome {
    private TicketHome() {
    }

    /** Taps a ticket button of the home page (the app started past the consent dialog). */
    public static <T extends Activity> T open(int buttonId, Class<T> type) {
        MKSPManager.getInstance().putInt("CERTIFICATION_DIALOG", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        Host.idleFor(350); // the button's animation
        return Host.startedFrom(main, type);
    }

    /** Taps the row at position (as the list counts it, headers included). */
    public static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        Host.idleFor(150);
    }

    /** The dialog shown last, if it is still showing, else null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Opens a result screen's pop-up menu and taps the entry with this title. */
    public static void menu(Activity screen, String title) {
        screen.findViewById(R.id.menuMore).performClick();
        Host.idleFor(100);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView entries = pop.getContentView().findViewById(R.id.pop_listView);
        for (int i = 0; i < entries.getCount(); i++) {
            if (title.equals(entries.getItemAtPosition(i))) {
                tapRow(entries, i);
            }
        }
    }

    /**
     * 分享, then a button of the share sheet: the WeChat screen is started with the screen's picture,
     * which reads back through the app's provider as a PNG.
     */
    public static void sharesTo(Activity screen, int button, String wechatScreen) throws IOException {
        menu(screen, "分享");
        dialog().findViewById(button).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        assertEquals(new ComponentName("com.tencent.mm", wechatScreen), sent.getComponent());
        Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        try (InputStream in = screen.getContentResolver().openInputStream(picture)) {
            byte[] head = new byte[4];
            assertEquals(4, in.read(head));
            assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
        }
    }

    /** Taps a query screen's swap arrow twice during the slide: each station ends in its own slot again. */
    public static void swapsTwiceWhileSliding(Activity query) {
        ShadowChoreographer.setPaused(true); // frames go with the clock
        query.findViewById(R.id.change).performClick();
        Host.idleFor(200);
        query.findViewById(R.id.change).performClick();
        Host.idleFor(600);
        ShadowChoreographer.setPaused(false);
        Host.idleFor(50); // the frame asked for while paused
        assertEquals(0, query.findViewById(R.id.station1).getTranslationX(), 0);
        assertEquals(0, query.findViewById(R.id.station2).getTranslationX(), 0);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Each row the list's adapter makes, as the texts of these views joined by '|'. */
    public static List<String> rows(AdapterView<?> list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder text = new StringBuilder();
            for (int id : ids) {
                text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The "result" the ticket server answers to path with these name/value pairs on the day. */
    public static JsonElement served(String path, Calendar day, String... query) {
        Map<String, String> q = new HashMap<>();
        q.put("appkey", "k");
        q.put("date", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        for (int i = 0; i < query.length; i += 2) {
            q.put(query[i], query[i + 1]);
        }
        return new JsonParser().parse(TicketRoute.answer("api.jisuapi.com", path, q)).getAsJsonObject().get("result");
    }
}
