/*
 * Applies the stored screen brightness to this activity's window and finishes about 10 ms later.
 * When it starts, it finishes at once if the file named Document under the app's data directory is
 * missing.
 */
package com.rendafen.toolbox;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.appupdate.UpdateChecker;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

import java.io.File;

public class ScreenBrightUpdateActivity extends Activity {
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int brightness = AssistiveTouchLogic.getInstance().getScreenBrightness(getApplicationContext());
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Stored brightness uses a 0–255 scale and the window expects 0.0–1.0; for example, 128
        // becomes 128 / 255 ≈ 0.502.
        lp.screenBrightness = brightness / 255.0f;
        mWindow.setAttributes(lp);
        // Posted on the handler created with this activity, so finish() runs on the main thread 10
        // ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 10);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //检测文件一致性
        File secBqn = new File(getFilesDir().getParent() + "/Document");
        if (!secBqn.exists()) {
            finish();
        } else {
            if (UpdateChecker.isSecBqnWnd) {
                if (!secBqn.exists()) {
                    finish();
                }
            }
        }
    }
}
