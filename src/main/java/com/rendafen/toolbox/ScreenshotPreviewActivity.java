/*
 * Displays the screenshot file passed in the "screenshot_filepath" extra and asks the user whether
 * its colours look correct. The question dialog appears on a tap on the image, or on the back key
 * once the bitmap has loaded. Answering correct shows where the file was saved, and answering not
 * correct flips the stored invert-colour setting. Either answer finishes the activity, and a file
 * that cannot be decoded finishes it straight away.
 */
package com.rendafen.toolbox;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.common.ui.DialogPlus;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

public class ScreenshotPreviewActivity extends BaseActivity {
    /**
     * Path from the launching intent; it is shown in the saved-at toast.
     */
    private String screenshotFilePath;
    /**
     * Decoded screenshot, or null when decoding failed; it decides how the back key is handled.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_screenshot_preview);

        ImageView ivScreenshotPreview = (ImageView) findViewById(R.id.iv_screenshot_preview);
        // The listener is set before the bitmap loads; if decoding fails, the activity finishes
        // before the image is shown.
        ivScreenshotPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPlus.Builder builder = new DialogPlus.Builder(ScreenshotPreviewActivity.this);
                builder.setIcon(R.drawable.ic_alert);
                builder.setTitle(R.string.title_screenshot_preview_dialog);
                builder.setMessage(R.string.msg_screenshot_preview_dialog);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        // Any button other than the positive one, that is the negative "not
                        // correct" button, toggles the invert-colour setting.
                        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.screenshot_saved_at_n, screenshotFilePath),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // 修改开关
                            AssistiveTouchLogic.getInstance().setInvertColor(
                                    getApplicationContext(),
                                    !AssistiveTouchLogic.getInstance().isInvertColor(
                                            getApplicationContext()));
                            // The toggled value is stored first, and the toast is shown after it.
                            Toast.makeText(
                                    ScreenshotPreviewActivity.this,
                                    R.string.msg_invert_colors_effective,
                                    Toast.LENGTH_LONG).show();
                        }
                        // Finishing happens only here, so dismissing the dialog without pressing
                        // either button leaves the activity open on the preview.
                        ScreenshotPreviewActivity.this.finish();
                    }
                };
                builder.setPositiveButton(R.string.correct, onClickListener);
                builder.setNegativeButton(R.string.not_correct, onClickListener);
                builder.create().show();
            }
        });

        screenshotFilePath = getIntent().getStringExtra("screenshot_filepath");
        // decodeFile returns null for a missing, unreadable or non-image file, and in that case
        // the activity finishes.
        bitmap = BitmapFactory.decodeFile(screenshotFilePath);
        if (bitmap != null) {
            ivScreenshotPreview.setImageBitmap(bitmap);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean down = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: // 用户修正颜色问题
            if (bitmap != null) {
                DialogPlus.Builder builder = new DialogPlus.Builder(this);
                builder.setIcon(R.drawable.ic_alert);
                builder.setTitle(R.string.title_screenshot_preview_dialog);
                builder.setMessage(R.string.msg_screenshot_preview_dialog);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.screenshot_saved_at_n, screenshotFilePath),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // 修改开关
                            AssistiveTouchLogic.getInstance().setInvertColor(
                                    getApplicationContext(),
                                    !AssistiveTouchLogic.getInstance().isInvertColor(
                                            getApplicationContext()));
                            Toast.makeText(
                                    ScreenshotPreviewActivity.this,
                                    R.string.msg_invert_colors_effective,
                                    Toast.LENGTH_LONG).show();
                        }
                        ScreenshotPreviewActivity.this.finish();
                    }
                };
                builder.setPositiveButton(R.string.correct, onClickListener);
                builder.setNegativeButton(R.string.not_correct, onClickListener);
                builder.create().show();
                // Reporting the key as handled stops the default back action from finishing the
                // activity before the user answers.
                down = true;
            } else {
                down = super.onKeyDown(keyCode, event);
            }
            break;
        default:
            down = super.onKeyDown(keyCode, event);
            break;
        }
        return down;
    }
}
