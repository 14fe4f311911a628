/*
 * Provides the main screen's tab fragments. With offerEnable set there are two: the control panel,
 * then the theme page. Without it, only the control panel. Each getItem call creates a new
 * fragment.
 */
package com.rendafen.toolbox.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.rendafen.toolbox.fragment.ControlPanelFragment;
import com.rendafen.toolbox.fragment.ThemeFragment;

public class MainTabsAdapter extends FragmentPagerAdapter
{

	private Context context;
	private boolean offerEnable;

	public MainTabsAdapter(Context context, FragmentManager fm,boolean offerEnable)
	{
		super(fm);
		this.context = context;
		this.offerEnable = offerEnable;
	}

	@Override
	public Fragment getItem(int which)
	{
		Fragment fragment = null;
		if (offerEnable)
			switch (which)
			{
				case 0:
					fragment = new ControlPanelFragment();
					break;
				case 1:
					fragment = new ThemeFragment();
					break;
				default:
					break;
			}
		else
			switch (which)
			{
				case 0:
					fragment = new ControlPanelFragment();
					break;
				default:
					break;
			}
		return fragment;

	}

	@Override
	public int getCount()
	{
		// The count matches the switch cases, so positions from 0 to getCount() - 1 never reach
		// the default branch that returns null.
		return offerEnable ? 2 : 1;
	}
}
