/*
 * Runs the app's promotion features on one lazily created shared instance: a rating dialog that
 * sends the user to the market page, a one-day wait per app version before promotions start, and
 * an app recommendation flow. The recommendation steps must run in order. loadRecommend picks a
 * random eligible record and caches it in the recommend field, and prepareRecommend downloads its
 * icon and promo image into the cache directory. isRecommendPrepared then checks that both files
 * exist, and showRecommend builds the dialog from them. The image file names are derived from the
 * record's objectId, which links the download step to the display step.
 */
package com.rendafen.toolbox.common.logic;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.delisr.analytics.AnalyticsAgent;
import com.rendafen.toolbox.common.R;
import com.rendafen.toolbox.common.bean.Recommend;
import com.rendafen.toolbox.common.exception.ServerErrorException;
import com.rendafen.toolbox.common.ui.DialogPlus;
import com.rendafen.toolbox.common.ui.Toast;
import com.rendafen.toolbox.common.utils.ADUtils;
import com.rendafen.toolbox.common.utils.AndroidUtils;
import com.rendafen.toolbox.common.utils.PackageUtils;
import com.rendafen.toolbox.common.utils.StringUtils;
import com.rendafen.toolbox.common.utils.UrlConnectionUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.data.BmobException;
import org.data.BmobFile;
import org.data.BmobObject;
import org.data.BmobQuery;

/**
 * 处理运营方面的逻辑： <li> 应用评分 </li> <li> 应用推荐 </li>
 */
public class OperatingLogic {

    /**
     * Shared instance, created lazily by getInstance.
     */
    public static OperatingLogic instance;

    /**
     * Last result of loadRecommend, which can be null when nothing qualified; read back through
     * getRecommend.
     */
    private Recommend recommend;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static OperatingLogic getInstance() {
        if (instance == null) {
            instance = new OperatingLogic();
        }
        return instance;
    }

    /**
     * Shows the rating prompt with icon, title and message resources supplied by the caller; one
     * listener serves both buttons and tells them apart by the which value.
     */
    public void showRateDialog(final Activity activity, int iconResId, int titleId, int messageId) {
        DialogPlus.Builder builder = new DialogPlus.Builder(activity);

        builder.setIcon(iconResId);
        builder.setTitle(titleId);
        builder.setMessage(messageId);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button is labelled not now and only closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // The negative button is labelled rate. It records the rated flag before
                    // opening the market page, so the flag is set even when no market app can open
                    // the page.
                    try {
                        AndroidUtils.setRated(activity.getApplicationContext(), true);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The layout and string IDs are looked up by name in the activity's own
                        // package, so the host app must define toast_text_base and
                        // error_no_market_client.
                        int layoutId = activity.getResources().getIdentifier("toast_text_base", "layout",
                                activity.getComponentName().getPackageName());
                        int textId = activity.getResources().getIdentifier("error_no_market_client", "string",
                                activity.getComponentName().getPackageName());
                        Toast.show(activity.getApplicationContext(), layoutId, activity.getString(textId));
                    }
                }
                // Runs for both buttons, so the positive branch's earlier dismiss is repeated.
                dialog.dismiss();
            }
        };
        // Button roles do not follow their labels: negative is rate and positive is not now, and
        // the listener above relies on this mapping.
        builder.setNegativeButton(R.string.rate, listener);
        builder.setPositiveButton(R.string.not_now, listener);

        DialogPlus dialog = builder.create();
        dialog.show();
    }

    /** 依据安装的时间判断应用当天能否运营 */
    public boolean isOperatingAvailable(Context context) {
        // Stores the first-seen time for each app version code in the config preferences, so each
        // new version starts its own one-day wait.
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        PackageInfo packageInfo = PackageUtils.getPackageInfo(context);
        String key = "install_time_" + packageInfo.versionCode;
        long installTime = sharedPreferences.getLong(key, 0);

        // On the first call for this version, it records the current time and returns false, so
        // promotions never run at the moment a version is first seen.
        if (installTime == 0) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(key, System.currentTimeMillis());
            editor.commit();
            return false;
        }

        // Returns true only once more than one day (86,400,000 ms) has passed. For a time stored
        // at T, a call at T + 86,400,000 still returns false, and a call at T + 86,400,001 returns
        // true.
        if (System.currentTimeMillis() > installTime + AlarmManager.INTERVAL_DAY) {
            return true;
        }

        return false;
    }

    /**
     * <p>
     * 获取推荐的APP，若没有则为空。 <li>若是同为ST系类APP则不推荐</li> <li>已安装的APP不推荐</li> <li>从Bmob中随机获取并缓存到内存</li>
     */
    public Recommend loadRecommend(Context context) {
        // Stays null when the query fails, returns no rows, or every row is skipped; that null is
        // still written to the recommend field at the end.
        Recommend result = null;

        BmobQuery query = new BmobQuery("t_recommend");
        // Only records whose weight is exactly 10 are candidates.
        query.whereEqualTo("weight", 10);
        try {
            ArrayList<BmobObject> objects = query.find();
            if (objects != null && objects.size() > 0) {
                // Shuffling before taking the first eligible row makes the pick random among the
                // candidates.
                Collections.shuffle(objects);
                PackageManager pm = context.getPackageManager();
                for (int i = 0; i < objects.size(); i++) {
                    BmobObject object = objects.get(i);
                    String packageName = object.getString("package_name");
                    // 同为ST系类APP不推荐
                    if (isBothRelaxedTouch(context.getPackageName(), packageName)) {
                        continue;
                    }
                    // getApplicationInfo throws NameNotFoundException for a package that is not
                    // installed, and that path falls through to build the recommendation; an
                    // installed package is skipped with continue.
                    try {
                        ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                        if (null != applicationInfo) {
                            continue;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Both the Chinese and English names and descriptions are read; the locale
                    // check below picks one pair.
                    String objectId = object.getObjectId();
                    String cname = object.getString("c_name");
                    String ename = object.getString("e_name");
                    String cdesc = object.getString("c_desc");
                    String edesc = object.getString("e_desc");
                    // Each file URL is read in its own try block that ignores any exception and
                    // leaves that URL null. When a URL starts with the text null, replace swaps
                    // that text for the file host.
                    String iconUrl = null;
                    try {
                        BmobFile icon = object.getBmobFile("icon");
                        if (icon != null) {
                            iconUrl = icon.getFileNameUrl();
                            if (iconUrl.startsWith("null")) {
                                iconUrl = iconUrl.replace("null", "http://file.bmob.cn");
                            }
                        }
                    } catch (Exception e) {
                    }
                    String publicizeUrl = null;
                    try {
                        BmobFile publicize = object.getBmobFile("publicize");
                        if (publicize != null) {
                            publicizeUrl = publicize.getFileNameUrl();
                            if (publicizeUrl.startsWith("null")) {
                                publicizeUrl = publicizeUrl.replace("null", "http://file.bmob.cn");
                            }
                        }
                    } catch (Exception e) {
                    }
                    String apkUrl = null;
                    try {
                        BmobFile apk = object.getBmobFile("apk");
                        if (apk != null) {
                            apkUrl = apk.getFileNameUrl();
                            if (apkUrl.startsWith("null")) {
                                apkUrl = apkUrl.replace("null", "http://file.bmob.cn");
                            }
                        }
                    } catch (Exception e) {
                    }
                    result = new Recommend();
                    result.objectId = objectId;
                    result.packageName = packageName;
                    // Any locale whose language is zh gets the Chinese name and description, and
                    // every other locale gets the English pair.
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
                        result.description = cdesc;
                        result.name = cname;
                    } else {
                        result.description = edesc;
                        result.name = ename;
                    }
                    result.iconUrl = iconUrl;
                    result.publicizeUrl = publicizeUrl;
                    result.apkUrl = apkUrl;
                    
                    System.out.println(result.packageName);
                    System.out.println(result.name);
                    System.out.println(result.description);
                    System.out.println(result.iconUrl);
                    System.out.println(result.publicizeUrl);
                    
                    // Stops at the first row that passes both checks, so at most one record is
                    // built.
                    break;
                }
            }
        } catch (BmobException e) {
            e.printStackTrace();
        }

        // Overwrites the cached recommendation on every call, clearing it when nothing qualified.
        setRecommend(result);
        
        return result;
    }

    private boolean isBothRelaxedTouch(String packageName1, String packageName2) {
        // Returns true only when both package names contain the same fixed substring, so such apps
        // are not recommended to each other. The check uses contains, not equals, so longer names
        // with that substring also match.
        return packageName1.contains("com.shere.iphonetouch") && packageName2.contains("com.shere.iphonetouch");
    }

    /**
     * Downloads the recommendation's icon and promo image into the cache directory as
     * objectId_r_icon.jpg and objectId_r_pub.jpg; a file that already exists and is readable is
     * not fetched again.
     */
    public void prepareRecommend(Context context, Recommend recommend) {
        String iconUrl = recommend.iconUrl;
        String publicizeUrl = recommend.publicizeUrl;
        String cachePath = context.getCacheDir().getAbsolutePath() + "/";
        // The two downloads have separate try blocks, so an IO or server error on the icon still
        // lets the promo image download.
        try {
            if (!StringUtils.isNull(iconUrl)) {
                String destination = cachePath + recommend.objectId + "_r_icon.jpg";
                File destFile = new File(destination);
                if (!destFile.exists() || !destFile.canRead()) {
                    // Downloads to a .tmp name first and renames only after requestGet2File
                    // returns an existing file. An exception during the request therefore leaves
                    // nothing under the final name that isRecommendPrepared checks.
                    String tempPath = cachePath + recommend.objectId + "_r_icon.jpg" + ".tmp";
                    File tempFile = UrlConnectionUtils.requestGet2File(iconUrl, tempPath);
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.renameTo(destFile);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServerErrorException e) {
            e.printStackTrace();
        }
        try {
            if (!StringUtils.isNull(publicizeUrl)) {
                String destination = cachePath + recommend.objectId + "_r_pub.jpg";
                File destFile = new File(destination);
                if (!destFile.exists() || !destFile.canRead()) {
                    String tempPath = cachePath + recommend.objectId + "_r_pub.jpg" + ".tmp";
                    File tempFile = UrlConnectionUtils.requestGet2File(publicizeUrl, tempPath);
                    if (tempFile != null && tempFile.exists()) {
                        tempFile.renameTo(destFile);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServerErrorException e) {
            e.printStackTrace();
        }
    }

    /** 判断推荐文件是否已经下载好 */
    public boolean isRecommendPrepared(Context context, Recommend recommend) {
        // False for a null recommendation; otherwise true only when both cached images exist under
        // the names prepareRecommend writes. Only existence is checked here, not readability.
        boolean prepared = false;
        if (recommend != null) {
            String cachePath = context.getCacheDir().getAbsolutePath() + "/";
            String iconFilePath = cachePath + recommend.objectId + "_r_icon.jpg";
            String desFilePath = cachePath + recommend.objectId + "_r_pub.jpg";
            File iconFile = new File(iconFilePath);
            File desFile = new File(desFilePath);
            if (iconFile.exists() && desFile.exists())
                prepared = true;
        }
        return prepared;
    }

    /**
     * Builds the recommendation dialog from the two cached images, so prepareRecommend is expected
     * to have finished first. Both the close button and the back key run onBackRunnable when one
     * is given, and otherwise finish the activity.
     */
    public void showRecommend(final Activity activity, final Recommend recommend, int layoutId, final Runnable onBackRunnable) {
        String cachePath = activity.getCacheDir().getAbsolutePath() + "/";
        String iconFilePath = cachePath + recommend.objectId + "_r_icon.jpg";
        String desFilePath = cachePath + recommend.objectId + "_r_pub.jpg";
        DialogPlus.Builder builder = new DialogPlus.Builder(activity);
        builder.setTitle(R.string.free_for_you);
        // Used by the close button: it dismisses first, then runs the callback or finishes the
        // activity.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onBackRunnable != null) {
                    dialog.dismiss();
                    onBackRunnable.run();
                } else {
                    dialog.dismiss();
                    activity.finish();
                }
            }

        };
        builder.setPositiveButton(R.string.close_app, listener);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // The caller's layout must contain lay_dialog, iv_icon, tv_name, tv_desc and btn_download,
        // because each view is used without a null check.
        View layout = layoutInflater.inflate(layoutId, null);
        // The promo image becomes the background of lay_dialog and the icon image fills iv_icon;
        // BitmapFactory.decodeFile returns null for a file it cannot read or decode.
        Bitmap bitmap = BitmapFactory.decodeFile(desFilePath);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        View lay_dialog = layout.findViewById(R.id.lay_dialog);
        lay_dialog.setBackgroundDrawable(bd);
        bitmap = BitmapFactory.decodeFile(iconFilePath);
        BitmapDrawable bdIcon = new BitmapDrawable(bitmap);
        ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
        iv_icon.setImageDrawable(bdIcon);
        TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);
        tv_name.setText(recommend.name);
        TextView tv_desc = (TextView) layout.findViewById(R.id.tv_desc);
        tv_desc.setText(recommend.description);
        View btnDownload = layout.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Logs a recommend analytics event before opening the store page.
                AnalyticsAgent.onEvent(activity, "recommend");
                String channel = ADUtils.getChannel(view.getContext());
                try {
                    // For the channel gm (case ignored), the market intent is pinned to one fixed
                    // store package; other channels let the system choose any handler.
                    if (channel.equalsIgnoreCase("gm")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + recommend.packageName));
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + recommend.packageName));
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any failure to start the intent, such as no app to handle it, shows the
                    // no-market toast.
                    Toast.show(activity, R.layout.toast_text_base, activity.getString(R.string.error_no_market_client));
                }
            }
        });
        builder.setContentView(layout);
        DialogPlus dialog = builder.create();
        // Handles back only on key down and returns true so the dialog does not also handle it,
        // doing the same as the close button; other keys return false and keep their default
        // handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (onBackRunnable != null) {
                        dialog.dismiss();
                        onBackRunnable.run();
                    } else {
                        dialog.dismiss();
                        activity.finish();
                    }
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * Returns the value cached by the last loadRecommend or setRecommend call, which may be null.
     */
    public Recommend getRecommend() {
        return recommend;
    }

    /**
     * Replaces the cached recommendation; loadRecommend calls this with its result.
     */
    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

}
