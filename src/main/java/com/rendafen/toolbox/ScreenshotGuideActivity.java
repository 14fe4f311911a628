/*
 * Opens the screenshot guide dialog on creation and, each time the activity starts, finishes it if
 * the file named Document under the app's data directory is missing.
 */
package com.rendafen.toolbox;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.appupdate.UpdateChecker;
import com.rendafen.toolbox.common.ui.DialogPlus;

import java.io.File;

/**
 * Shows the screenshot guide as a dialog. The activity ends when the user confirms or cancels it.
 */
public class ScreenshotGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogPlus.Builder builder = new DialogPlus.Builder(this);
        builder.setIcon(R.drawable.ic_alert);
        builder.setTitle(R.string.title_guide_screenshot);
        builder.setMessage(R.string.guide_screenshot);
        builder.setPositiveButton(R.string.i_got_it, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int buttonId) {
                dialog.dismiss();
                ScreenshotGuideActivity.this.finish();
            }
        });
        DialogPlus dialog = builder.create();
        // Cancelling the dialog without pressing the button also ends the activity, so the
        // activity never stays open behind a closed dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ScreenshotGuideActivity.this.finish();
            }
        });
        dialog.show();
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
