/*
 * List adapter that shows AppLauncher entries as rows with an icon and a label, and colours the
 * label from the current theme. The PackageManager comes once from the constructor's context and
 * is used to load icons on each bind. setAppLaunchers replaces the whole list and asks attached
 * views to redraw.
 */
package com.rendafen.toolbox.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.bean.AppLauncher;
import com.rendafen.toolbox.logic.ThemeLogic;

import java.util.List;

public class AppLauncherAdapter extends BaseAdapter
{
	private List<AppLauncher> appLaunchers;
	private PackageManager pm;
	private Context context;

	public void setAppLaunchers(List<AppLauncher> appLaunchers)
	{
		this.appLaunchers = appLaunchers;
		notifyDataSetChanged();
	}

	public AppLauncherAdapter(Context context, List<AppLauncher> appLaunchers)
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
		// Every position returns the same layout resource id, so this value does not identify an
		// item.
		return R.layout.item_app_launcher;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent)
	{
		if (converView == null)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Inflates only when no recycled row is given; a recycled row is rebound below, and
			// each field is overwritten so no old entry shows through.
			converView = layoutInflater.inflate(
					R.layout.item_app_launcher, null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);
		AppLauncher appLauncher = appLaunchers.get(position);
		// The label comes from the stored field, but the icon is loaded from the ResolveInfo again
		// on every bind.
		tvName.setText(appLauncher.label);
		Drawable icon = appLauncher.resolveInfo
							.loadIcon(pm);
		ivIcon.setImageDrawable(icon);
		// The theme colour is looked up on each bind under the key "color_app_launcher_item_text".
		tvName.setTextColor(ThemeLogic.getInstance(parent.getContext())
			.getColor(parent.getContext(), "color_app_launcher_item_text"));
		return converView;
	}

}
