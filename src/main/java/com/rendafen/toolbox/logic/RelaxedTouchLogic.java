/*
 * Holds the battery percentage shared through the singleton and carries out the settings-panel
 * toggles. toggleSetting directly switches brightness, auto-rotation, Bluetooth, Wi-Fi, ringer
 * mode and master sync, and shows the ring volume bar. For APN, GPS and airplane mode it opens the
 * matching system settings screen. Brightness steps through a fixed level table; the new level is
 * stored via AssistiveTouchLogic and then written to system settings.
 */
package com.rendafen.toolbox.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.rendafen.toolbox.ScreenBrightUpdateActivity;
import com.rendafen.toolbox.ScreenLightActivity;
import com.rendafen.toolbox.bean.SettingBean;

/**
 * 悬浮窗的状态和设置面板的开关
 */
public class RelaxedTouchLogic {

	/** 亮度档位，依次切换 */
	private static final int[] BRIGHTNESS_LEVELS = { 30, 128, 255 };

	private static RelaxedTouchLogic instance;

	/** 电量百分比，由服务在电量变化时更新 */
	private int batteryPercent;

	public static RelaxedTouchLogic getInstance() {
		if (instance == null) {
			instance = new RelaxedTouchLogic();
		}
		return instance;
	}

	private RelaxedTouchLogic() {
	}

	/**
	 * Returns 0 until setBatteryPercent is first called. The field is a plain int on the
	 * singleton, without synchronization.
	 */
	public int getBatteryPercent() {
		return batteryPercent;
	}

	public void setBatteryPercent(int batteryPercent) {
		this.batteryPercent = batteryPercent;
	}

	/**
	 * 切换设置面板上的开关，系统不允许直接切换的打开对应的设置界面
	 */
	public void toggleSetting(Context context, int type) {
		ContentResolver cr = context.getContentResolver();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		switch (type) {
		case SettingBean.TYPE_SCREEN_BRIGHTNESS: {
			// Steps from the stored level, not the current system value; for example, a stored 128
			// gives 255.
			int brightness = nextBrightness(AssistiveTouchLogic.getInstance().getScreenBrightness(context));
			AssistiveTouchLogic.getInstance().setScreenBrightness(context, brightness);
			// Writing Settings.System values requires the WRITE_SETTINGS permission.
			Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, brightness);
			startActivity(context, new Intent(context, ScreenBrightUpdateActivity.class));
			break;
		}
		case SettingBean.TYPE_AUTO_ROTATION: {
			int rotation = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
			// Flips 1 to 0, and any other value (0, or a missing setting read as 0) to 1.
			Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, rotation == 1 ? 0 : 1);
			break;
		}
		case SettingBean.TYPE_FLASHLIGHT:
		// Flashlight and screen light both open ScreenLightActivity.
		case SettingBean.TYPE_SCREEN_LIGHT:
			startActivity(context, new Intent(context, ScreenLightActivity.class));
			break;
		case SettingBean.TYPE_BLUETOOTH: {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on devices without Bluetooth, and then nothing is
			// toggled.
			if (adapter != null) {
				if (adapter.isEnabled())
					adapter.disable();
				else
					adapter.enable();
			}
			break;
		}
		case SettingBean.TYPE_WIFI: {
			// Taken from the application context, as the platform advises for WifiManager.
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
			break;
		}
		case SettingBean.TYPE_RINGTON: {
			// 正常 -> 振动 -> 静音 -> 正常
			int ringerMode;
			switch (audioManager.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				ringerMode = AudioManager.RINGER_MODE_VIBRATE;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				ringerMode = AudioManager.RINGER_MODE_SILENT;
				break;
			default:
				// Silent mode, or any other mode, goes back to normal.
				ringerMode = AudioManager.RINGER_MODE_NORMAL;
				break;
			}
			audioManager.setRingerMode(ringerMode);
			break;
		}
		case SettingBean.TYPE_VOLUME:
			// 显示系统音量条
			audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
			break;
		case SettingBean.TYPE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case SettingBean.TYPE_AUTO_SYNC:
			// Inverts the global auto-sync setting, which applies to all accounts.
			ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
			break;
		case SettingBean.TYPE_APN:
			// The APN entry opens the data roaming settings screen.
			startActivity(context, new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
			break;
		case SettingBean.TYPE_GPS:
			startActivity(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		case SettingBean.TYPE_AIRPLANE_MODE:
			startActivity(context, new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
			break;
		// Unknown types do nothing.
		default:
			break;
		}
	}

	// 下一档亮度，最亮之后回到最暗
	private int nextBrightness(int brightness) {
		// Returns the first level above the current value. For example, 30 gives 128, 100 gives
		// 128 and 255 gives 30; any value of 255 or more wraps to the first level.
		for (int level : BRIGHTNESS_LEVELS) {
			if (level > brightness) {
				return level;
			}
		}
		return BRIGHTNESS_LEVELS[0];
	}

	private void startActivity(Context context, Intent intent) {
		// NEW_TASK is required because the context may be a service or the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
