/*
 * Pager adapter for the two pages of the service's floating panel. Both page views are inflated
 * once in the constructor and reused. Each instantiateItem fills that page's buttons from
 * MainPanelLogic beans and sets up their gestures: tap, long press, and a horizontal fling to
 * change pages. It then registers the resulting IconBeans in the service's iconBeans map and in
 * its panels list under R.id.lay_main_custom.
 */
package com.rendafen.toolbox.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rendafen.toolbox.R;
import com.rendafen.toolbox.RelaxedTouchService;
import com.rendafen.toolbox.bean.IconBean;
import com.rendafen.toolbox.bean.MainPanelBean;
import com.rendafen.toolbox.logic.MainPanelLogic;
import com.rendafen.toolbox.logic.RelaxedTouchLogic;
import com.rendafen.toolbox.logic.ThemeLogic;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainPanelAdapter extends PagerAdapter
{
	/**
	 * Indexed by pager position: 0 is the main page and 1 is the second page. getCount returns
	 * this array's length, 2.
	 */
	private View[] pageViews;
	private RelaxedTouchService IphoneTouchService;
	public MainPanelAdapter(final RelaxedTouchService IphoneTouchService) {
		pageViews = new View[2];
		this.IphoneTouchService = IphoneTouchService;
		LayoutInflater inflater = LayoutInflater.from(IphoneTouchService);
		pageViews[0] = inflater.inflate(
				R.layout.layout_fragment_panel_main, null);
		pageViews[1] = inflater.inflate(
				R.layout.layout_fragment_panel_second, null);
	}

	/**
	 * Only detaches the cached view, so a later instantiateItem adds the same instance back.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews[position]);
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(final View container, int position)
	{
		// The pager is found in the service's floating dialog, and the fling handler uses it to
		// switch pages.
		final ViewPager viewPager = (ViewPager) IphoneTouchService.floatingDialog.findViewById(R.id.lay_main_custom);
		((ViewPager) container).addView(pageViews[position]);
		View view = pageViews[position];
		// Position 1 loads PANEL_SECOND beans; any other position loads PANEL_MAIN beans.
		int flag = position == 1 ? MainPanelLogic.PANEL_SECOND : MainPanelLogic.PANEL_MAIN;
		ArrayList<MainPanelBean> datas = MainPanelLogic.getInstance().getMainPanelBeans(IphoneTouchService,flag);
		final ArrayList<IconBean> iconBeans = new ArrayList<IconBean>();
		Resources resources = IphoneTouchService.getResources();
		String defPackage = IphoneTouchService.getPackageName();
		final ThemeLogic themeLogic = ThemeLogic.getInstance(IphoneTouchService);
		for (int i = 0; i < datas.size(); i++)
		{
			final MainPanelBean mainPanelBean = datas.get(i);
			StringBuffer sb = new StringBuffer();
			// Builds the button's resource name from the page and slot index, for example position
			// 0 and i = 3 give "btn_main_panel_3". That name must exist in the page layout.
			sb.append(position == 0 ? "btn_main_panel_" : "btn_second_panel_")
			  .append(i);
			int id = resources.getIdentifier(sb.toString(), "id", defPackage);
			IconBean iconBean = IconBean.create(view, id, R.id.lay_main_custom, IconBean.getLocationX(i), IconBean.getLocationY(i));
			final TextView textView = (TextView) iconBean.view;
			int type = mainPanelBean.type;
			// Empty slots stay without long-click; every other slot is marked long-clickable.
			if (type != MainPanelBean.TYPE_EMPTY)
			{
				textView.setLongClickable(true);
			}
			 
			Drawable d = MainPanelBean.getIconWithTheme(IphoneTouchService,type);
			String text = null;
			if (type == MainPanelBean.TYPE_TIME)
			{
				// The time and battery texts are snapshots taken here. For example, 9:05 shows as
				// "09:05" and a percentage of 80 shows as "80%".
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				text = format.format(new Date());
			} else if (type == MainPanelBean.TYPE_BATTERY)
			{
				text = RelaxedTouchLogic.getInstance().getBatteryPercent()+"%";
			} else
			{
				text = MainPanelBean.getLabel(IphoneTouchService, type);
			}
			
			textView.setCompoundDrawablesWithIntrinsicBounds(null, d, null,
					null);
			textView.setText(text);
			// The bean is kept on the view so the service's click handlers can tell which slot was
			// used.
			textView.setTag(mainPanelBean);
			textView.setTextColor(themeLogic.getColorStateList(IphoneTouchService, "selector_color_icon"));
			textView.setOnTouchListener(new View.OnTouchListener()
			{
				boolean isScrolling = false;
				GestureDetector gestureDetector = new GestureDetector(IphoneTouchService, new GestureDetector.SimpleOnGestureListener()
				{

					@Override
					public boolean onDown(MotionEvent e)
					{
						// Each gesture starts unscrolled, since a drag that ends without a fling leaves it set.
						isScrolling = false;
						return super.onDown(e);
					}

					@Override
						public void onLongPress(MotionEvent e)
					{
						super.onLongPress(e);
						// A long press is ignored while onScroll has set isScrolling in this gesture.
						if (!isScrolling)
							IphoneTouchService.onLongClick(textView);
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e)
					{
						IphoneTouchService.onClick(textView);
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY)
					{
						isScrolling = false;
						// The threshold is 150 px/s horizontally. For example, velocityX 200
						// selects page 0, -200 selects page 1, and 100 changes nothing. The return
						// value is false either way.
						if (velocityX > 150)
						{
							//如果向右，如果当前在第二页，跳转到第一页		
							viewPager.setCurrentItem(0, true);
						} else if (velocityX < -150)
						{
							//如果向左，如果当前在第一页，跳转到第二页		
							viewPager.setCurrentItem(1, true);
						}
						return false;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY)
					{
						isScrolling = true;	
						return false;
					}
			});
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Whether the touch is consumed depends entirely on the detector's result for
					// this event.
					return gestureDetector.onTouchEvent(event);
				}
			});
			iconBeans.add(iconBean);
		}
		// Entries are keyed by view id, so registering a page again replaces the earlier entries
		// with the same ids.
		for (IconBean iconBean : iconBeans) 
		{
			IphoneTouchService.iconBeans.put(iconBean.id, iconBean);
		}
		// The list is created on first use; every later instantiateItem appends its IconBeans to
		// it.
		ArrayList<IconBean> panelIconBeans = IphoneTouchService.panels.get(R.id.lay_main_custom);
		if (panelIconBeans == null)
			IphoneTouchService.panels.put(R.id.lay_main_custom, iconBeans);
		else
			panelIconBeans.addAll(iconBeans);
		return pageViews[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough
		// here.
		return view == object;
	}

	@Override
	public int getCount() {
		return pageViews.length;
	}
}
