/*
 * Lists ApplicationInfo entries as rows with an icon and a label. It stores no context, and the
 * list is fixed at construction with no setter.
 */
package com.rendafen.toolbox.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendafen.toolbox.R;

import java.util.List;

public class FavorChooseAdapter extends BaseAdapter
{
	private List<ApplicationInfo> applicationInfos;
	private PackageManager pm;

	public FavorChooseAdapter(List<ApplicationInfo> applicationInfos)
	{
		this.applicationInfos = applicationInfos;
	}

	@Override
	public int getCount()
	{
		return applicationInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return applicationInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return R.layout.item_app_list;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent)
	{
		Context context = parent.getContext();
		// Takes the PackageManager from the parent's context on the first bind and reuses it
		// afterwards.
		if (pm == null)
			pm = context.getPackageManager();
		if (converView == null)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// Inflates only when no recycled row is given; otherwise the existing row is rebound.
			converView = layoutInflater.inflate(R.layout.item_app_list, null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);
		ApplicationInfo applicationInfo = applicationInfos.get(position);
		// Label and icon are loaded from the PackageManager on every bind, with nothing cached
		// between binds.
		tvName.setText(applicationInfo.loadLabel(pm));
		ivIcon.setImageDrawable(applicationInfo.loadIcon(pm));
		return converView;
	}

}
