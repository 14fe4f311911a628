/*
 * Manages themes, which are separately installed apps whose package names start with a fixed
 * prefix. The chosen theme's package name is kept in "config". Drawable and colour lookups go
 * through getThemeContext, which uses the theme package's resources when it defines a resource of
 * that name and type, and this app's own resources otherwise. The store list comes from the remote
 * "t_theme" table. Each row's status is worked out from the local install state and a bought flag
 * kept in preferences.
 */
package com.rendafen.toolbox.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.bean.ThemeBean;
import com.rendafen.toolbox.common.utils.LogUtils;
import com.rendafen.toolbox.common.utils.PackageUtils;

import org.data.BmobException;
import org.data.BmobObject;
import org.data.BmobQuery;

import java.util.ArrayList;

/**
 * 主题。主题是包名以com.rendafen.toolbox.theme.开头的应用，资源按名字查找，主题中没有时用自带的资源
 */
public class ThemeLogic {

	/**
	 * Any installed package whose name starts with this prefix is listed by getInstalledThemes.
	 */
	public static final String THEME_PACKAGE_PREFIX = "com.rendafen.toolbox.theme.";

	private static final String PREF_NAME = "config";
	private static final String KEY_THEME_PACKAGE_NAME = "theme_package_name";
	private static final String KEY_LOADED_THEME_PACKAGE_NAMES = "loaded_theme_package_names";
	/**
	 * One boolean per package, stored under this prefix followed by the package name.
	 */
	private static final String KEY_BOUGHT_THEME_PREFIX = "bought_theme_";

	/** 主题表 */
	private static final String TABLE_THEME = "t_theme";

	private static ThemeLogic instance;

	/**
	 * The context argument is unused. The singleton is created lazily without synchronization and
	 * keeps no fields.
	 */
	public static ThemeLogic getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeLogic();
		}
		return instance;
	}

	private ThemeLogic() {
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 当前主题的包名，默认为本应用 */
	public String getThemePackageName(Context context) {
		// The default is this app's own package, which getThemeContext treats as the built-in
		// theme.
		return getPreferences(context).getString(KEY_THEME_PACKAGE_NAME, context.getPackageName());
	}

	public void setThemePackageName(Context context, String packageName) {
		getPreferences(context).edit().putString(KEY_THEME_PACKAGE_NAME, packageName).commit();
	}

	/** 本应用（默认主题）和已安装的主题 */
	public ArrayList<PackageInfo> getInstalledThemes(Context context) {
		ArrayList<PackageInfo> themes = new ArrayList<PackageInfo>();
		// This app is always the first entry; if getPackageInfo returned null, the list starts
		// with null.
		themes.add(PackageUtils.getPackageInfo(context));
		for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
			if (packageInfo.packageName.startsWith(THEME_PACKAGE_PREFIX)) {
				themes.add(packageInfo);
			}
		}
		return themes;
	}

	public Drawable getThemeDrawable(Context context, String name) {
		Context themeContext = getThemeContext(context, name, "drawable");
		Resources resources = themeContext.getResources();
		// getThemeContext falls back to this app when the theme lacks the name. If this app lacks
		// it too, getIdentifier gives 0 and getDrawable throws Resources.NotFoundException.
		return resources.getDrawable(resources.getIdentifier(name, "drawable", themeContext.getPackageName()));
	}

	public int getColor(Context context, String name) {
		Context themeContext = getThemeContext(context, name, "color");
		Resources resources = themeContext.getResources();
		// Uses the same lookup as getThemeDrawable with resource type "color".
		return resources.getColor(resources.getIdentifier(name, "color", themeContext.getPackageName()));
	}

	public ColorStateList getColorStateList(Context context, String name) {
		Context themeContext = getThemeContext(context, name, "color");
		Resources resources = themeContext.getResources();
		return resources.getColorStateList(resources.getIdentifier(name, "color", themeContext.getPackageName()));
	}

	/**
	 * 当前主题中有这个资源时返回主题包的Context，否则（主题没有该资源或已卸载）返回本应用的
	 */
	private Context getThemeContext(Context context, String name, String type) {
		// Each call rereads preferences and creates a new package context; nothing is cached.
		String packageName = getThemePackageName(context);
		if (!packageName.equals(context.getPackageName())) {
			try {
				Context themeContext = context.createPackageContext(packageName, 0);
				// getIdentifier returns 0 when the theme does not define the name. For example, a
				// theme with only drawables falls back to this app for every colour.
				if (themeContext.getResources().getIdentifier(name, type, packageName) != 0) {
					return themeContext;
				}
			} catch (NameNotFoundException e) {
				// A theme package that is no longer installed is only logged, and the lookup falls
				// back to this app.
				LogUtils.i("theme not found:" + packageName);
			}
		}
		return context;
	}

	public static void setTextColor(Context context, TextView textView, String name) {
		textView.setTextColor(getInstance(context).getColorStateList(context, name));
	}

	public static void setImageDrawable(Context context, ImageView imageView, String name) {
		imageView.setImageDrawable(getInstance(context).getThemeDrawable(context, name));
	}

	/** 主题商店中的所有主题，权重大的在前 */
	public ArrayList<ThemeBean> loadThemeBeans(Context context) throws BmobException {
		BmobQuery query = new BmobQuery(TABLE_THEME);
		// The query returns rows sorted by weight, highest first.
		query.orderByDescending(Column.WEIGHT);
		ArrayList<ThemeBean> themeBeans = new ArrayList<ThemeBean>();
		for (BmobObject bmobObject : query.find()) {
			// Each row also triggers a package lookup and a preference read through fillThemeBean.
			themeBeans.add(fillThemeBean(context, bmobObject));
		}
		return themeBeans;
	}

	/** 最新的主题（id最大），没有时为null */
	public ThemeBean loadNewThemeBean(Context context) throws BmobException {
		BmobQuery query = new BmobQuery(TABLE_THEME);
		query.orderByDescending(Column.ID);
		// With ids in descending order, the first row has the largest id.
		ArrayList<BmobObject> objects = query.find();
		if (objects.isEmpty()) {
			return null;
		}
		return fillThemeBean(context, objects.get(0));
	}

	/** 已安装的为STATUS_INSTALLED，安装的版本较旧为STATUS_UPDATE，未安装但买过的为STATUS_BOUGHT，否则为STATUS_BUY */
	private ThemeBean fillThemeBean(Context context, BmobObject bmobObject) {
		String packageName = bmobObject.getString(Column.PACKAGE_NAME);
		int versionCode = bmobObject.getInt(Column.VERSION_CODE);
		// The status starts from the bought flag and is overridden by the installed state, so a
		// bought theme that is installed becomes STATUS_INSTALLED.
		int status = getPreferences(context).getBoolean(KEY_BOUGHT_THEME_PREFIX + packageName, false) ? ThemeBean.STATUS_BOUGHT : ThemeBean.STATUS_BUY;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			// For example, installed version 3 against server version 5 gives STATUS_UPDATE, and
			// an equal or newer installed version gives STATUS_INSTALLED.
			status = packageInfo.versionCode < versionCode ? ThemeBean.STATUS_UPDATE : ThemeBean.STATUS_INSTALLED;
		} catch (PackageManager.NameNotFoundException e) {
			// 未安装
		}
		return new ThemeBean(bmobObject.getInt(Column.ID), packageName, versionCode, bmobObject.getString(Column.C_NAME), bmobObject.getString(Column.E_NAME),
				getFileUrl(bmobObject, Column.ICON), getFileUrl(bmobObject, Column.APK), getFileUrl(bmobObject, Column.COVER), bmobObject.getInt(Column.WEIGHT),
				bmobObject.getInt(Column.STAR), bmobObject.getInt(Column.GOLD), bmobObject.getInt(Column.DISCOUNT), bmobObject.getInt(Column.FLAG), status);
	}

	// 没有文件时为null
	private String getFileUrl(BmobObject bmobObject, String key) {
		try {
			// A file field that is missing or unreadable becomes a null URL, so one bad row does
			// not fail the whole list.
			return bmobObject.getBmobFile(key).getFileNameUrl();
		} catch (BmobException e) {
			return null;
		}
	}

	/** 记下买过的主题，再下载时不再扣金币 */
	public void saveBoughtTheme(Context context, String packageName) {
		// fillThemeBean reads this flag back, so ThemeFragment downloads this package without
		// charging again.
		getPreferences(context).edit().putBoolean(KEY_BOUGHT_THEME_PREFIX + packageName, true).commit();
	}

	/** 已经推送过的主题包名，以"-"分隔，从不为null */
	public String getLoadedThemeObjectPackageNames(Context context) {
		// Never null because of the "" default.
		return getPreferences(context).getString(KEY_LOADED_THEME_PACKAGE_NAMES, "");
	}

	public void saveLoadedThemePackageNames(Context context, String packageNames) {
		// Stored exactly as given; callers must pass the already joined string.
		getPreferences(context).edit().putString(KEY_LOADED_THEME_PACKAGE_NAMES, packageNames).commit();
	}

	/** 主题表的字段 */
	private interface Column {
		/**
		 * Column names of the remote theme table; fields in an interface are implicitly public
		 * static final.
		 */
		String ID = "id";
		String PACKAGE_NAME = "package_name";
		String VERSION_CODE = "version_code";
		String C_NAME = "c_name";
		String E_NAME = "e_name";
		String ICON = "icon";
		String APK = "apk";
		String COVER = "cover";
		String WEIGHT = "weight";
		String STAR = "star";
		String GOLD = "gold";
		String DISCOUNT = "discount";
		String FLAG = "flag";
	}

}
