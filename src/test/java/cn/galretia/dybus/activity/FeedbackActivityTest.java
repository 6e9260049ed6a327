/*
 * Drives the feedback screens end to end under Robolectric, with the test servers started before
 * each test. One test logs in, opens the feedback form from the personal centre, and checks that
 * an empty submit is refused with a toast and leaves the form open. It then submits text and reads
 * it back through the app's own API client. The other test logs in as a different member, waits
 * for the feedback list to fill, and opens each row. The form then shows that row's stored content
 * and reply read-only, with submit hidden.
 */
package cn.galretia.dybus.activity;

import static cn.galretia.dybus.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allen.library.RxHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.galretia.dybus.Host;
import cn.galretia.dybus.R;
import cn.galretia.dybus.Steps;
import cn.galretia.dybus.common.BusApi;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        Host.startServers();
    }

    @Test
    public void sendFeedback() {
        Steps.logIn("13912345678", "dybus2024");
        MainActivity main = Steps.openPersonalCentre();
        tap(main, R.id.rl_feedback);
        FeedbackActivity feedback = Host.startedFrom(main, FeedbackActivity.class);
        // Nothing has been typed yet, so the screen must refuse before sending anything; the toast
        // and the still-open activity are the only results.
        tap(feedback, R.id.btn_submit);
        assertEquals("请输入意见！", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("车站广播声音太小");
        tap(feedback, R.id.btn_submit);
        // Submitting is asynchronous, and the activity finishes only once the server has answered,
        // so the test waits up to 5000 ms instead of asserting at once.
        Host.idleUntil(feedback::isFinishing, 5000);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // Blocks on the first emission of the list requested with "2" and expects the text just
        // sent as its first entry.
        assertEquals("车站广播声音太小", RxHttpUtils.createApi(BusApi.class).getFeedBackList("2").blockingFirst()
                .getData().get(0).getFeedBack().getFeedbackContent());
    }

    @Test
    public void feedbackListAndReplies() {
        Steps.logIn("13800138000", "123456");
        MainActivity main = Steps.openPersonalCentre();
        tap(main, R.id.rl_feedback_list);
        FeedbackListActivity list = Host.startedFrom(main, FeedbackListActivity.class);
        ListView rows = list.findViewById(R.id.lv_feedback_list);
        // The rows appear only after the list request returns and the ListView lays them out, so
        // the test waits until at least two children exist.
        Host.idleUntil(() -> rows.getChildCount() >= 2, 5000);
        String[] contents = {"人民广场站的电子站牌不亮了。", "5路早高峰车太少，能不能加几班？"};
        String[] replies = {"暂无回复", "您好，5路早高峰已加密至每9分钟一班，感谢您的建议。"};
        // contents and replies are paired by index with the row order; the first row has no
        // answer, so its form shows the placeholder reply text.
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertEquals(contents[i], ((TextView) row.findViewById(R.id.tv_feedback_info)).getText().toString());
            // A row opens FeedbackActivity again, this time holding the stored entry, so its
            // content can be compared with the row's text.
            tap(row.findViewById(R.id.rl_feedback));
            FeedbackActivity read = Host.startedFrom(list, FeedbackActivity.class);
            assertEquals(contents[i], ((EditText) read.findViewById(R.id.et_feedback)).getText().toString());
            assertEquals(replies[i], ((TextView) read.findViewById(R.id.tv_feeback_ans)).getText().toString());
            assertEquals(View.INVISIBLE, read.findViewById(R.id.btn_submit).getVisibility());
        }
    }
}
