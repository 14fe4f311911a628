/*
 * Reacts to boot and connectivity broadcasts by starting RelaxedTouchService when the assistive
 * touch feature is enabled. At boot, the service starts only if auto-open is also enabled; on a
 * connectivity change, it starts whatever the network state. When the network is up, the receiver
 * either runs the theme push or, if offers are disabled, refreshes the market check on a
 * background thread. It then delivers stored push messages at most once per two-day trigger
 * window. themePush() throttles itself with a timestamp in the "config" preferences and does its
 * loading on its own thread.
 */
package com.rendafen.toolbox;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.rendafen.toolbox.bean.ThemeBean;
import com.rendafen.toolbox.common.bean.PushInfo;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.LogUtils;
import com.rendafen.toolbox.common.utils.NotificationUtils;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;
import com.rendafen.toolbox.logic.MarketLogic;
import com.rendafen.toolbox.logic.MessageLogic;
import com.rendafen.toolbox.logic.ThemeLogic;
import com.rendafen.toolbox.utils.Trigger;

import java.util.List;

public class RelaxedTouchBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.i(RelaxedTouchBroadcastReceiver.class.getSimpleName() + " action:" + action);
        AssistiveTouchLogic mAssistantTouchLogic = AssistiveTouchLogic.getInstance();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // 检测是否需要启动
            if (mAssistantTouchLogic.isAssistantTouchEnable(context)) {
                if (mAssistantTouchLogic.isAutoOpenEnable(context)) {
                    context.startService(new Intent(context, RelaxedTouchService.class));
                }
            }
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (mAssistantTouchLogic.isAssistantTouchEnable(context)) {
                context.startService(new Intent(context, RelaxedTouchService.class));
                if (AndroidUtils.isNetworkAvailable(context)) {
                    if (MarketLogic.isOfferEnable(context)) {
                        themePush(context);
                    } else {
                        // checking app market
                        new Thread() {
                            @Override
                            public void run() {
                                // This runs on a new thread, so onReceive returns without waiting
                                // for the market check.
                                MarketLogic.updateWhetherMarketPass(context);
                            }
                        }.start();
                    }
                    // check local messages
                    if (Trigger.isTrigger(context, "check_push_message", 2 * AlarmManager.INTERVAL_DAY,
                            System.currentTimeMillis())) {
                        // notify queried messages
                        List<PushInfo> messages = MessageLogic.getInstance().queryMessages(context);
                        // Once the two-day trigger fires, each queried message becomes a
                        // notification; a null or empty result simply notifies nothing.
                        if (messages != null && !messages.isEmpty()) {
                            for (PushInfo message : messages) {
                                MessageLogic.getInstance().notifyMessageNotification(context, message);
                            }
                        }
                        // Recorded even when no messages were found, so the next query waits a
                        // full interval again.
                        Trigger.updateTrigger(context, "check_push_message");
                    }
                }
            }
        }
    }

    /**
     * 新主题接推
     */
    private void themePush(final Context context) {
        // The throttling state lives in the private "config" preferences; a missing timestamp
        // reads as 0, so the first call always proceeds.
        final SharedPreferences prefSettings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        long interval = 2 * AlarmManager.INTERVAL_DAY;
        long lastThemePushMills = prefSettings.getLong("last_check_theme_time", 0);
        // Runs only when more than two days (2 × 86,400,000 = 172,800,000 ms) have passed; for
        // example, a check stored at time T allows the next one only after T + 172,800,000.
        if (lastThemePushMills + interval < System.currentTimeMillis()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        ThemeLogic mThemeLogic = ThemeLogic.getInstance(context);
                        ThemeBean themeBean = mThemeLogic.loadNewThemeBean(context);
                        // A null bean leaves the timestamp unchanged, so the check is retried on
                        // the next connectivity change rather than two days later.
                        if (themeBean != null) {
                            String loadedThemeObjectPackageNames = mThemeLogic
                                    .getLoadedThemeObjectPackageNames(context);
                            // Loaded theme packages are kept as one string, with each name
                            // followed by "-", and membership is tested with contains.
                            boolean isNew = !loadedThemeObjectPackageNames.contains(themeBean.packageName);
                            if (isNew) {
                                // notify new theme
                                Intent intent = new Intent(context, MainActivity.class);
                                // The truncated current time serves as both request code and
                                // notification id, so each notification gets its own id and does
                                // not normally replace an earlier one.
                                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                        (int) System.currentTimeMillis(),
                                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                NotificationUtils.notifiy(context, (int) System.currentTimeMillis(),
                                        R.drawable.ic_notification, context.getString(R.string.app_name),
                                        context.getString(R.string.msg_notification_new_theme), pendingIntent,
                                        Notification.FLAG_AUTO_CANCEL,
                                        null);
                                // save loading
                                loadedThemeObjectPackageNames += themeBean.packageName + "-";
                                mThemeLogic.saveLoadedThemePackageNames(context, loadedThemeObjectPackageNames);
                            }
                            // The timestamp is saved for any loaded bean, new or not, and that
                            // starts the next two-day wait.
                            prefSettings.edit().putLong("last_check_theme_time", System.currentTimeMillis())
                                    .commit();
                        }
                    } catch (Exception e) {
                        // A failure while loading or notifying is only logged, and the timestamp
                        // stays as it was.
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

}
