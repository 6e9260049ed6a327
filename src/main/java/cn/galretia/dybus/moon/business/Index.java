/*
 * Main screen: a bottom bar of four icon tabs over a pager of three fragments. initView finds the
 * tab views and highlights tab 1, and initData fills the pages map and hands that same map to the
 * adapter, which then updates it. onClick turns a tapped icon into a 1-based tab index, moves the
 * pager to that index minus one and redraws the highlight. currentPage records the 0-based page,
 * so back first returns to page 0 and only exits there after a second press within three seconds.
 */
package cn.galretia.dybus.moon.business;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galretia.dybus.R;
import cn.galretia.dybus.fragment.HomeTopFragment;
import cn.galretia.dybus.fragment.MineTopFragment;
import cn.galretia.dybus.moon.adapter.MKFragmentPaerAdapter;
import cn.galretia.dybus.moon.base.BaseActivity;
import cn.galretia.dybus.moon.common.web.MKMoreTopFragment;
import cn.galretia.dybus.moon.views.MKQQNaviView;
import cn.galretia.dybus.moon.views.MKViewPager;

import java.util.HashMap;
import java.util.Map;

public class Index extends BaseActivity {


    private static final String TAG = "Index";
    private MKQQNaviView dfm_home_img, dfm_me_img, dfm_warning_img, dfm_energy_img;
    private TextView dfm_home_text, dfm_energy_text, dfm_warning_text, dfm_me_text;
    MKViewPager mViewPager;
    LinearLayout index_tabs;
    /**
     * The same map object is given to the adapter, which replaces entries with live fragments and
     * removes them on destroy.
     */
    private Map<Integer, Fragment> pages = new HashMap<>();
    /**
     * 0-based pager position; the tab helpers use 1-based indexes, so tab = currentPage + 1.
     */
    private int currentPage = 0;
    /**
     * Time of the last back press on page 0; starting at 0 makes the first press always show the
     * prompt, since the gap is then the whole clock value.
     */
    private long lastTime = 0;

    private LinearLayout tipView;
    private ImageView tipImg;

    @Override
    protected int setLayout() {
        return R.layout.activity_index;
    }

    @Override
    protected void initView() {
        mViewPager = viewByID(R.id.index_pages);
        index_tabs = viewByID(R.id.index_tabs);
        dfm_home_img = viewByID(R.id.dfm_home_img);
        dfm_me_img = viewByID(R.id.dfm_me_img);
        dfm_warning_img = viewByID(R.id.dfm_warning_img);
        dfm_energy_img = viewByID(R.id.dfm_energy_img);
        dfm_home_text = viewByID(R.id.dfm_home_text);
        dfm_energy_text = viewByID(R.id.dfm_energy_text);
        dfm_warning_text = viewByID(R.id.dfm_warning_text);
        dfm_me_text = viewByID(R.id.dfm_me_text);
        // Tab 1 matches page 0, the page initData selects.
        setChoosedTab(1);
    }

    @Override
    protected void initData() {
        // Clears first so a repeated call does not keep fragments from an earlier fill; keys 0 to
        // 2 are the pager positions.
        pages.clear();
        pages.put(0, new HomeTopFragment());
        pages.put(1, new MineTopFragment());
        pages.put(2, new MKMoreTopFragment());

        mViewPager.setAdapter(new MKFragmentPaerAdapter(getSupportFragmentManager(), pages));
        // A limit of 3 with 3 pages keeps every page within range of any other, so the pager keeps
        // all of them created instead of destroying off-screen ones.
        mViewPager.setOffscreenPageLimit(pages.size());
        mViewPager.setEnabled(false);
        this.currentPage = 0;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int page) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void onClick(View view) {
        // Starts at 1 so an id not in the switch goes to the home tab and page 0.
        int index = 1;
        switch (view.getId()) {
            case R.id.dfm_home_img:
                index = 1;
                break;
            case R.id.dfm_energy_img:
                index = 2;
                break;
            case R.id.dfm_warning_img:
                index = 3;
                break;
            case R.id.dfm_me_img:
                index = 4;
                break;
            default:
                break;
        }
        // Converts the 1-based tab to a pager position: tapping the energy icon gives index 2, so
        // page 1.
        this.currentPage = index - 1;
        mViewPager.setCurrentItem(this.currentPage);
        setChoosedTab(index);
    }

    /**
     * Puts all four tabs in their off state; setChoosedTab runs this first so exactly one tab ends
     * up highlighted.
     */
    private void resetIcon() {
        dfm_home_text.setTextColor(Color.GRAY);
        dfm_energy_text.setTextColor(Color.GRAY);
        dfm_warning_text.setTextColor(Color.GRAY);
        dfm_me_text.setTextColor(Color.GRAY);
        dfm_home_img.setBigIcon(R.drawable.tab_home_outer_off);
        dfm_home_img.setSmallIcon(R.drawable.tab_home_inner_off);
        dfm_energy_img.setBigIcon(R.drawable.qqelecircleblack);
        dfm_energy_img.setSmallIcon(R.drawable.qqeleblack);
        dfm_me_img.setBigIcon(R.drawable.pre_person_big);
        dfm_me_img.setSmallIcon(R.drawable.pre_person_small);
        dfm_warning_img.setBigIcon(R.drawable.pre_star_big);
        dfm_warning_img.setSmallIcon(R.drawable.pre_star_small);
    }

    /**
     * Takes a 1-based tab index; any value outside 1 to 4 leaves every tab in the off state set by
     * resetIcon.
     */
    private void setChoosedTab(int index) {
        resetIcon();
        switch (index) {
            case 1:
                dfm_home_img.setBigIcon(R.drawable.tab_home_outer_on);
                dfm_home_img.setSmallIcon(R.drawable.tab_home_inner_on);
                dfm_home_text.setTextColor(Color.parseColor("#1296db"));
                break;
            case 2:
                dfm_energy_img.setBigIcon(R.drawable.circleblueback);
                dfm_energy_img.setSmallIcon(R.drawable.qqelewhite);
                dfm_energy_text.setTextColor(Color.parseColor("#1296db"));
                break;
            case 3:
                dfm_warning_img.setBigIcon(R.drawable.star_big);
                dfm_warning_img.setSmallIcon(R.drawable.star_small);
                dfm_warning_text.setTextColor(Color.parseColor("#1296db"));
                break;
            case 4:
                dfm_me_img.setBigIcon(R.drawable.person_big);
                dfm_me_img.setSmallIcon(R.drawable.person_small);
                dfm_me_text.setTextColor(Color.parseColor("#1296db"));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // On a page other than 0, back returns to page 0 and tab 1 instead of leaving; on page 0
        // it needs two presses under 3000 ms apart. Example: a press at 10000 ms stores lastTime
        // and shows the toast, a press at 12000 ms (gap 2000) finishes, a press at 14000 ms (gap
        // 4000) prompts again.
        if (currentPage == 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastTime < 3000) {
                finish();
            } else {
                lastTime = currentTime;
                Toast.makeText(Index.this, "再次点击退出系统", Toast.LENGTH_SHORT).show();
            }
        } else {
            currentPage = 0;
            mViewPager.setCurrentItem(0);
            setChoosedTab(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
