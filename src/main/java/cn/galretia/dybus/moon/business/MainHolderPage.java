/*
 * Activity that only sets activity_main_holder_page as its content in onCreate and has no further
 * behavior.
 */
package cn.galretia.dybus.moon.business;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.galretia.dybus.R;

public class MainHolderPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_holder_page);
    }
}
