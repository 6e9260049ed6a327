/*
 * Fixes the setup order for subclasses: onCreate sets the layout id from setLayout, then calls
 * initView, then initData, so views exist before data is put into them.
 */
package cn.galretia.dybus.moon.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        initView();
        initData();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 透传findViewByID
     */
    protected <T extends View> T viewByID(int id) {
        return findViewById(id);
    }
}
