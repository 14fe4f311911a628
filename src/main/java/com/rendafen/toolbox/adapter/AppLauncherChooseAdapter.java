/*
 * Chooser-list adapter for AppLauncher entries. Labels load from each ResolveInfo on every bind.
 * Real icons load only while the list is idle, and hidden entries get a highlight background. The
 * owner has to keep the public scrollState field current; the adapter reads it but never writes
 * it.
 */
package com.rendafen.toolbox.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.AppLauncher;
import com.rendafen.toolbox.logic.ThemeLogic;

import java.util.List;

public class AppLauncherChooseAdapter extends BaseAdapter
{
	private List<AppLauncher> appLaunchers;
	private PackageManager pm;
	private Context context;
	/**
	 * Starts at 0, which equals SCROLL_STATE_IDLE, so real icons load until the owner reports
	 * scrolling.
	 */
	public int scrollState;
	public void setAppLaunchers(List<AppLauncher> appLaunchers)
	{
		this.appLaunchers = appLaunchers;
		notifyDataSetChanged();
	}

	public AppLauncherChooseAdapter(Context context,
			List<AppLauncher> appLaunchers)
	{
		this.context = context;
		this.appLaunchers = appLaunchers;
		this.pm = context.getPackageManager();
	}

	@Override
	public int getCount()
	{
		return appLaunchers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return appLaunchers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return R.layout.item_app_launcher_choose;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent)
	{
		if (converView == null)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// getItemId returns the layout resource id, so casting it back gives the row layout to
			// inflate.
			converView = layoutInflater.inflate(
					(int) getItemId(position), null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);
		AppLauncher appLauncher = appLaunchers.get(position);
		tvName.setText(appLauncher.resolveInfo.loadLabel(pm));
		// While the list is moving, the theme's "ic_launcher" placeholder is shown so the real
		// icon is not loaded from the PackageManager.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			ivIcon.setImageDrawable(appLauncher.resolveInfo.loadIcon(pm));
		else
			ThemeLogic.setImageDrawable(parent.getContext(), ivIcon, "ic_launcher");

		if (appLauncher.isHided)
		{
			converView.setBackgroundResource(R.drawable.shape_indicator_hided_app_launcher);
		} else
		{
			// Clears the background for entries that are not hidden, so a recycled row from a
			// hidden entry does not keep the highlight.
			converView.setBackgroundDrawable(null);
		}
		return converView;
	}

}
