/*
 * Shows a menu of three tappable layouts for air, train and bus travel. One shared click listener
 * handles all three: it plays a scale animation on the tapped view, then posts a delayed task
 * through the activity's Handler. When that task runs, it opens the query activity that matches
 * the tapped view's id.
 */
package cn.galretia.dybus.moon.business.traffic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.galretia.dybus.R;
import cn.galretia.dybus.moon.business.traffic.airplane.DYQueryAirplane;
import cn.galretia.dybus.moon.business.traffic.bus.DYQueryBus;
import cn.galretia.dybus.moon.business.traffic.train.DYQueryTrain;

public class MKTraffic extends AppCompatActivity {
    /**
     * Created along with the activity, so delayed tasks posted here run on the main thread, where
     * starting activities is allowed.
     */
    private Handler mHandler = new Handler();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mktransaction);

        // A single listener instance serves all three layouts and tells them apart by view id when
        // the delayed task runs.
        MKClick mkClick = new MKClick();

        LinearLayout mkTypeAir = findViewById(R.id.mkTypeAir);
        LinearLayout mkTypeTrain = findViewById(R.id.mkTypeTrain);
        LinearLayout mkTypeBus = findViewById(R.id.mkTypeBus);

        mkTypeAir.setOnClickListener(mkClick);
        mkTypeTrain.setOnClickListener(mkClick);
        mkTypeBus.setOnClickListener(mkClick);

        Animation btnTouch = AnimationUtils.loadAnimation(this, R.anim.mk_transaction_btn_touch);
        Animation btnUp = AnimationUtils.loadAnimation(this, R.anim.mk_transaction_btn_up);
    }

    /**
     * Loads a fresh animation on each call, so rapid taps on different views do not share one
     * animation object.
     */
    private void tabAnim(View v) {
        Animation tabUp = AnimationUtils.loadAnimation(this, R.anim.mk_tab_sacle);
        tabUp.setInterpolator(new AccelerateDecelerateInterpolator());
        v.startAnimation(tabUp);
    }

    private class MKClick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            tabAnim(v);
            // The 300 ms delay gives the tab animation time to play before the next screen covers
            // it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (v.getId()) {
                        case R.id.mkTypeAir:
                            startActivity(new Intent(MKTraffic.this, DYQueryAirplane.class));
                            break;
                        case R.id.mkTypeTrain:
                            startActivity(new Intent(MKTraffic.this, DYQueryTrain.class));
                            break;
                        case R.id.mkTypeBus:
                            startActivity(new Intent(MKTraffic.this, DYQueryBus.class));
                            break;
                        // Any other view id launches nothing.
                        default:
                            break;
                    }
                }
            }, 300);
        }
    }
}
