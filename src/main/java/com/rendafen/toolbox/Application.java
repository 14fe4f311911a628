/*
 * Starts RelaxedTouchService when the app process starts, if AssistiveTouchLogic reports it
 * enabled, so the service runs again after a process restart.
 */
package com.rendafen.toolbox;

import android.content.Intent;

import com.rendafen.toolbox.common.BaseApplication;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

public class Application extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // 如果开启了小白点，则自动运行
        if (AssistiveTouchLogic.getInstance().isAssistantTouchEnable(getApplicationContext())) {
            startService(new Intent(getApplicationContext(), RelaxedTouchService.class));
        }
    }
}
