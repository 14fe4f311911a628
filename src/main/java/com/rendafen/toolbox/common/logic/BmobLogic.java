/*
 * Reads and writes backend records through one lazily created shared instance. getValue looks up a
 * single key, and getApps and getApp load published app rows and turn each into an App through
 * fillApp. saveFeedback gathers app, device and version details from the platform and stores them
 * with the user's text. All table and column names in this class come from the nested Storage
 * constants. Queries return their rows directly, so each method waits for the backend before it
 * returns.
 */
package com.rendafen.toolbox.common.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.rendafen.toolbox.common.bean.App;
import com.rendafen.toolbox.common.bean.AppSetting;
import com.rendafen.toolbox.common.utils.LogUtils;
import com.rendafen.toolbox.common.utils.StringUtils;

import java.util.ArrayList;

import org.data.BmobException;
import org.data.BmobFile;
import org.data.BmobObject;
import org.data.BmobQuery;

/**
 * Bmob的相关数据逻辑
 */
public class BmobLogic {

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static BmobLogic instance;

    private AppSetting appSetting;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BmobLogic getInstance() {
        if (instance == null) {
            instance = new BmobLogic();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private BmobLogic() {

    }

    /**
     * Returns the value of the first key-value row whose key matches. It returns null when no row
     * matches or when the query throws; the exception is printed, not rethrown. With duplicate
     * keys, whichever row the query returns first wins.
     */
    public String getValue(String key) {
        String value = null;
        BmobQuery query = new BmobQuery(Storage.TABLE_KEY_VALUE);
        query.whereEqualTo(Storage.Column.KEY, key);
        ArrayList<BmobObject> objects;
        try {
            objects = query.find();
            if(objects != null && objects.size() > 0){
                value = objects.get(0).getString(Storage.Column.VALUE);
            }
        } catch (BmobException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取所有可用应用
     * 
     * @param category
     *            应用的类型
     * @return
     * @throws BmobException
     */
    public ArrayList<App> getApps(int category) throws BmobException {
        // Only rows with publish equal to 1 and the given category qualify; a query failure
        // propagates as BmobException instead of producing an empty list.
        ArrayList<App> apps = new ArrayList<App>();
        BmobQuery query = new BmobQuery(Storage.TABLE_APPS);
        query.whereEqualTo(Storage.Column.PUBLISH, 1);
        // The category column is matched as text, so the int is converted first: category 3
        // matches the string "3".
        query.whereEqualTo(Storage.Column.CATEGORY, String.valueOf(category));
        // Highest weight comes first, and the loop below appends rows in that order, so the
        // returned list keeps it.
        query.orderByDescending(Storage.Column.WEIGHT);
        ArrayList<BmobObject> objects = query.find();
        LogUtils.i("getApps bmobObjects=" + objects.size());
        for (BmobObject bmobObject : objects) {
            App app = fillApp(bmobObject);
            apps.add(app);
        }
        return apps;
    }

    /**
     * Returns the first published row with this package name as an App, or null when none matches;
     * query failures propagate to the caller.
     */
    public App getApp(String packageName) throws BmobException {
        App app = null;
        BmobQuery query = new BmobQuery(Storage.TABLE_APPS);
        query.whereEqualTo(Storage.Column.PUBLISH, 1);
        query.whereEqualTo(Storage.Column.PACKAGE_NAME, packageName);
        ArrayList<BmobObject> objects = query.find();
        // Reads only the first row and then breaks, so further rows with the same package name are
        // ignored.
        for (BmobObject bmobObject : objects) {
            app = fillApp(bmobObject);
            break;
        }
        return app;
    }

    /**
     * Maps one backend row to an App, reading each column by its Storage name; publish, version
     * code, status and weight come through getInt, and the rest come as strings.
     */
    private App fillApp(BmobObject bmobObject) {
        String objectId = bmobObject.getObjectId();
        String packageName = bmobObject.getString(Storage.Column.PACKAGE_NAME);
        String name = bmobObject.getString(Storage.Column.NAME);
        String versionName = bmobObject.getString(Storage.Column.VERSION_NAME);
        int publish = bmobObject.getInt(Storage.Column.PUBLISH);
        int versionCode = bmobObject.getInt(Storage.Column.VERSION_CODE);
        String category = bmobObject.getString(Storage.Column.CATEGORY);
        String desc = bmobObject.getString(Storage.Column.DESCRIPTION);
        int status = bmobObject.getInt(Storage.Column.STATUS);
        int weight = bmobObject.getInt(Storage.Column.WEIGHT);
        // The APK and icon URLs are read in separate try blocks, so a BmobException on one leaves
        // that URL null without losing the other URL or the record.
        String apk = null;
        try {
            BmobFile apkFile = bmobObject.getBmobFile(Storage.Column.APK);
            apk = apkFile.getFileNameUrl();
        } catch (BmobException e) {
            e.printStackTrace();
        }
        String icon = null;
        try {
            BmobFile iconFile = bmobObject.getBmobFile(Storage.Column.ICON);
            icon = iconFile.getFileNameUrl();
        } catch (BmobException e) {
            e.printStackTrace();
        }
        // Argument order must match App's constructor: here versionCode comes before versionName,
        // and icon comes before apk.
        App app = new App(objectId, packageName, name, versionCode, versionName, publish, category, status, weight,
                icon, apk, desc);
        return app;
    }

    /**
     * 保存用户的意见反馈
     * 
     * @param context
     * @param feedback
     *            反馈信息不能为空
     * @param email
     *            E-Mail可以为空
     * @throws BmobException
     */
    public void saveFeedback(Context context, String feedback, String email) throws BmobException {
        // Starts from the context's ApplicationInfo, then reloads it with GET_META_DATA so that
        // metaData is filled in; if the reload fails, the original info is kept.
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = context.getApplicationInfo();
        PackageInfo pi;
        try {
            ai = pm.getApplicationInfo(ai.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String packageName = ai.packageName;
        String appName = ai.loadLabel(pm).toString();
        // When the package lookup below fails, a version code of 0 and an empty version name are
        // stored.
        int versionCode = 0;
        String versionName = "";
        Bundle bundle = ai.metaData;
        // The channel is read from the manifest meta-data under this key.
        String channel = bundle.getString("alh_otz");
        String device = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (pi != null) {
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        BmobObject data = new BmobObject(Storage.TABLE_FEEDBACK);
        // A missing email is stored as an empty string instead of being left out.
        if (email == null) {
            email = "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Takes the device ID from the telephony service; when StringUtils.isNull reports it
        // empty, the fixed text "unknow" is stored instead.
        String imei = tm.getDeviceId();
        if (StringUtils.isNull(imei)) {
            imei = "unknow";
        }
        // Each value is written under its Storage.Column name in the feedback table.
        data.put(Storage.Column.FEEDBACK, feedback);
        data.put(Storage.Column.EMAIL, email);
        data.put(Storage.Column.APP_NAME, appName);
        data.put(Storage.Column.PACKAGE_NAME, packageName);
        data.put(Storage.Column.CHANNEL, channel);
        data.put(Storage.Column.DEVICE, device);
        data.put(Storage.Column.SYSTEM_VERSION, systemVersion);
        data.put(Storage.Column.VERSION_CODE, versionCode);
        data.put(Storage.Column.VERSION_NAME, versionName);
        data.put(Storage.Column.IMEI, imei);
        // Any exception from save is caught and printed here, so a failed upload does not reach
        // the caller.
        try {
            data.save();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 存储数据 */
    private interface Storage {

        /** 应用表 */
        String TABLE_APPS = "t_app2";

        /** APP设置 */
        String TABLE_APP_SETTING = "t_app_setting";
        
        /** 键值 */
        String TABLE_KEY_VALUE = "t_key_value";

        /** 用户意见反馈 */
        String TABLE_FEEDBACK = "t_feedback";

        /** 表中的公共字段名称 */
        interface Column {

            /** KEY-VALUE */
            String VALUE = "value";

            /** KEY-VALUE */
            String KEY = "key";

            /** 应用ID */
            String PACKAGE_NAME = "package_name";
            /** 应用名称 */
            String NAME = "name";
            /** 版本号 */
            String VERSION_CODE = "version_code";
            /** 版本名称 */
            String VERSION_NAME = "version_name";
            /** 是否发布 */
            String PUBLISH = "publish";
            /** 应用的类型 */
            String CATEGORY = "category";
            /** 描述信息 */
            String DESCRIPTION = "description";
            /** 应用的APK */
            String APK = "apk";
            /** 应用的Icon */
            String ICON = "icon";
            /** 应用的状态 */
            String STATUS = "status";
            /** 应用的权重 */
            String WEIGHT = "weight";
            String FLAG = "flag";

            /**
             * Columns of the feedback table, filled by saveFeedback.
             */
            String FEEDBACK = "feedback";
            String EMAIL = "email";
            String APP_NAME = "app_name";
            String CHANNEL = "channel";
            String DEVICE = "device";
            String SYSTEM_VERSION = "system_version";
            String IMEI = "imei";

            String MESSAGE = "message";
        }

    }
}
