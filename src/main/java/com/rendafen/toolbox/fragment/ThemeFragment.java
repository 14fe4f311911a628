/*
 * Implements a theme store list. onCreateView starts a background thread that loads theme entries
 * through ThemeLogic and posts the result through handler, and showThemes then fills the list or
 * shows a loading, error or empty message in tvState. A tap on a row does one of three things. An
 * installed theme is applied and RelaxedTouchService is restarted; a bought theme is downloaded;
 * otherwise the host activity's points are spent, the purchase is recorded and the theme is
 * downloaded. Downloads are handed to DownloadService as a DownloadTask extra.
 */
package com.rendafen.toolbox.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendafen.toolbox.MainActivity;
import com.rendafen.toolbox.R;
import com.rendafen.toolbox.RelaxedTouchService;
import com.rendafen.toolbox.bean.ThemeBean;
import com.rendafen.toolbox.common.DownloadService;
import com.rendafen.toolbox.common.adapter.BaseAdatperImpl;
import com.rendafen.toolbox.common.bean.DownloadTask;
import com.rendafen.toolbox.logic.ThemeLogic;

import java.util.ArrayList;

/**
 * 主题商店：已安装的主题点击使用，买过的直接下载安装，其他的用金币购买后下载安装
 */
public class ThemeFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView lvThemes;
	private TextView tvState;
	private ThemeAdapter adapter;
	/**
	 * Bound to the looper of the thread that creates the fragment, normally the main thread. Posts
	 * from the loader thread therefore run on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_fragment_theme, container, false);
		lvThemes = (ListView) view.findViewById(R.id.lv_themes);
		lvThemes.setOnItemClickListener(this);
		tvState = (TextView) view.findViewById(R.id.tv_theme_state);
		// Themes are reloaded every time the view is created, for example after returning from the
		// back stack.
		loadThemes(getActivity().getApplicationContext());
		return view;
	}

	// 在后台加载，失败时为null
	private void loadThemes(final Context context) {
		tvState.setText(R.string.loading_themes);
		new Thread() {
			@Override
			public void run() {
				// Stays null when loading throws, and showThemes reports null as a load error
				// rather than an empty store.
				ArrayList<ThemeBean> list = null;
				try {
					list = ThemeLogic.getInstance(context).loadThemeBeans(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so that the inner Runnable can capture it.
				final ArrayList<ThemeBean> themeBeans = list;
				handler.post(new Runnable() {
					@Override
					public void run() {
						showThemes(themeBeans);
					}
				});
			}
		}.start();
	}

	private void showThemes(ArrayList<ThemeBean> themeBeans) {
		// The result can arrive after the fragment is detached. getActivity() is then null and the
		// update is dropped.
		if (getActivity() == null) {
			return;
		}
		if (themeBeans == null) {
			tvState.setText(R.string.error_load_themes);
		} else if (themeBeans.isEmpty()) {
			tvState.setText(R.string.no_themes);
		} else {
			// The adapter is set only on success. With an error or an empty list there are no
			// rows, so onItemClick cannot be reached with a null adapter.
			tvState.setVisibility(View.GONE);
			adapter = new ThemeAdapter(themeBeans);
			lvThemes.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ThemeBean themeBean = adapter.getItem(position);
		MainActivity activity = (MainActivity) getActivity();
		Context context = activity.getApplicationContext();
		// The order of the checks matters. An installed theme, including an older version, is
		// always applied and never paid for or downloaded, and a bought theme is downloaded
		// without a price check.
		if (isInstalled(themeBean)) {
			// 使用主题
			ThemeLogic.getInstance(context).setThemePackageName(context, themeBean.packageName);
			// The service is restarted only after the new package name has been committed, so it
			// starts with the saved value.
			RelaxedTouchService.restart(context);
			Toast.makeText(context, R.string.toast_theme_applied, Toast.LENGTH_SHORT).show();
		} else if (themeBean.status == ThemeBean.STATUS_BOUGHT) {
			download(context, themeBean);
		} else if (activity.getPoint() < themeBean.gold) {
			Toast.makeText(context, getString(R.string.toast_not_enough_gold, themeBean.gold), Toast.LENGTH_SHORT).show();
		} else {
			// 扣金币并记下已购买，再下载安装
			activity.spendPoints(themeBean.gold);
			ThemeLogic.getInstance(context).saveBoughtTheme(context, themeBean.packageName);
			themeBean.status = ThemeBean.STATUS_BOUGHT;
			adapter.notifyDataSetChanged();
			download(context, themeBean);
		}
	}

	// 装了旧版本的也算已安装
	private static boolean isInstalled(ThemeBean themeBean) {
		// STATUS_UPDATE means an older version is installed. It still counts as installed, so it
		// can be applied and the list labels it as installed.
		return themeBean.status == ThemeBean.STATUS_INSTALLED || themeBean.status == ThemeBean.STATUS_UPDATE;
	}

	private void download(Context context, ThemeBean themeBean) {
		// The APK file is named after the package, for example "<packageName>.apk".
		DownloadTask downloadTask = DownloadTask.newInstallTask(context, themeBean.getName(), themeBean.apkUrl, themeBean.packageName + ".apk");
		context.startService(new Intent(context, DownloadService.class).putExtra("download_task", downloadTask));
		Toast.makeText(context, R.string.toast_theme_downloading, Toast.LENGTH_SHORT).show();
	}

	private static class ThemeAdapter extends BaseAdatperImpl<ThemeBean> {

		public ThemeAdapter(ArrayList<ThemeBean> list) {
			super(list);
		}

		@Override
		public long getItemId(int position) {
			// Every position returns the same value, the item_theme layout resource id, rather
			// than a per-row id.
			return R.layout.item_theme;
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ThemeBean themeBean = getItem(position);
			// convertView is used directly without inflating, so it must already be an item_theme
			// row when this is called.
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
			tvName.setText(themeBean.getName());
			if (isInstalled(themeBean)) {
				tvStatus.setText(R.string.theme_installed);
			} else if (themeBean.status == ThemeBean.STATUS_BOUGHT) {
				tvStatus.setText(R.string.theme_bought);
			} else {
				// For a theme that is neither installed nor bought, the gold price is formatted
				// into the theme_gold string.
				tvStatus.setText(parent.getContext().getString(R.string.theme_gold, themeBean.gold));
			}
			return convertView;
		}
	}

}
