/*
 * Serializable record of one theme package, set in one step by the constructor. It holds identity
 * and version, a name in two languages, icon, package and cover URLs, and weight, star, gold,
 * discount, flag and status numbers. getName picks one of the two names by the device locale, and
 * toString prints every field for logs.
 */
package com.rendafen.toolbox.bean;

import java.io.Serializable;
import java.util.Locale;

public class ThemeBean implements Serializable {

	/**
	 * Candidate values for status; nothing in this class checks that status holds one of them.
	 */
	public static final int STATUS_BUY = 1;
	public static final int STATUS_BOUGHT = 2;
	public static final int STATUS_INSTALLED = 3;
	public static final int STATUS_UPDATE = 4;

	public int id;
	public String packageName;
	public int versionCode;
	public String cName;
	public String eName;
	public String iconUrl;
	public String apkUrl;
	public String coverUrl;
	public int weight;

	public int star;

	public int gold;
	public int discount;

	public int flag;
	public int status;

	public ThemeBean(int id, String packageName, int versionCode, String cName, String eName, String iconUrl, String apkUrl, String coverUrl, int weight, int star, int gold, int discount,
			int flag, int status) {
		this.id = id;
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.cName = cName;
		this.eName = eName;
		this.iconUrl = iconUrl;
		this.apkUrl = apkUrl;
		this.coverUrl = coverUrl;
		this.weight = weight;
		this.star = star;
		this.gold = gold;
		this.discount = discount;
		this.flag = flag;
		this.status = status;
	}

	/**
	 * Reads the default locale on each call, so a locale change takes effect on the next call.
	 * Only the language "zh", in any letter case, selects cName; every other language gets eName.
	 */
	public String getName() {
		String language = Locale.getDefault().getLanguage();
		if (language.equalsIgnoreCase("zh")) {
			return cName;
		}
		return eName;
	}

	@Override
	public String toString() {
		return "ThemeBean [id=" + id + ", packageName=" + packageName + ", versionCode=" + versionCode + ", cName=" + cName + ", eName=" + eName + ", iconUrl=" + iconUrl + ", apkUrl=" + apkUrl
				+ ", coverUrl=" + coverUrl + ", weight=" + weight + ", star=" + star + ", gold=" + gold + ", discount=" + discount + ", flag=" + flag + ", status=" + status + "]";
	}

}
