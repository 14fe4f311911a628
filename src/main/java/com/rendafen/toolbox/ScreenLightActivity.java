/*
 * Turns the screen to full brightness while this activity is shown and restores the earlier window
 * brightness when it is destroyed.
 */
package com.rendafen.toolbox;

import android.os.Bundle;
import android.view.WindowManager;

import com.rendafen.toolbox.common.BaseActivity;

/**
 * 手电筒
 */
public class ScreenLightActivity extends BaseActivity {
    /**
     * Window brightness before this activity raised it; onDestroy() writes it back.
     */
    private float screenBrightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_screen_light);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        screenBrightness = lp.screenBrightness;
        // 1.0f is the maximum window brightness.
        lp.screenBrightness = 1.0f;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = screenBrightness;
        getWindow().setAttributes(lp);
    }
}
