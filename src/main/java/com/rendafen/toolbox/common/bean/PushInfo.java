/*
 * Plain holder for one push message: an action code, the notification title and text, and extra
 * string and time fields, plus constant codes for actions and apps.
 */
package com.rendafen.toolbox.common.bean;

public class PushInfo {
    
    /**
     * Values for the action field; the three codes are distinct, so a receiver can switch on them.
     */
    public static final int ACTION_APP_LIST = 1;
    public static final int ACTION_LAUNCH_MAIN = 2;
    public static final int ACTION_MARKET = 3;

    /**
     * App codes are grouped by hundreds: 100 to 102, 200 to 201, 300, and 401 to 409.
     */
    public static final int APP_TOUCH_IPHONE = 100;
    public static final int APP_TOUCH_HOLO = 101;
    public static final int APP_TOUCH_PINK = 102;
    public static final int APP_DIY = 200;
    public static final int APP_WALLPAPER_BATCH = 201;
    public static final int APP_MUSIC_CLOCK = 300;
    public static final int APP_APP_LOCK = 401;
    public static final int APP_BACKUP = 402;
    public static final int APP_AIRPLANE_MODE = 403;
    public static final int APP_CACHE_CLEANER = 404;
    public static final int APP_FAKE_EXCEPTION = 405;
    public static final int APP_MEMORY_OPTIMIZE = 406;
    public static final int APP_TASK_MANAGER = 407;
    public static final int APP_UNINSTALLER = 408;
    public static final int APP_UNINSTALLER_PLUS = 409;
    
    public String objectId;

    public String target;

    /** 要做的事情 */
    public int action;

    /** 通知栏标题 */
    public String title;

    /** 通知栏文本 */
    public String text;

    /** 备注信息 */
    public String data;

    public long time;

    /** 获取包名 */
    public static String getPackageName(String packageName) {
        // Returns its argument unchanged; no mapping is applied.
        return packageName;
    }
}
