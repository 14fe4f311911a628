/*
 * Shows six guide images in a swipeable pager. The inner adapter builds one full-size ImageView
 * per page up front and keeps them in an array. instantiateItem and destroyItem then only attach
 * and detach the view for a position instead of creating new ones. Because instantiateItem returns
 * the view itself, isViewFromObject can compare by identity.
 */
package com.rendafen.toolbox;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rendafen.toolbox.common.BaseActivity;

public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new GuidePageAdapter());
    }
    
    private class GuidePageAdapter extends PagerAdapter {
        /**
         * The array length drives getCount, so adding a page means growing it and adding a case
         * below.
         */
        View[] pageViews = new View[6];
        public GuidePageAdapter() {
            for(int i=0; i<pageViews.length; i++) {
                ImageView imageView = new ImageView(getApplicationContext());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                // Index i selects guide_(i+1), e.g. i = 0 gives guide_1.
                switch (i) {
                case 0:
                    imageView.setImageResource(R.drawable.guide_1);
                    break;
                case 1:
                    imageView.setImageResource(R.drawable.guide_2);
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.guide_3);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.guide_4);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.guide_5);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.guide_6);
                    break;
                default:
                    break;
                }
                pageViews[i] = imageView;
            }
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(pageViews[position]);
        }
        @Override
        public int getItemPosition(Object object) {
            // The default is POSITION_UNCHANGED, so notifyDataSetChanged would not rebuild any
            // page.
            return super.getItemPosition(object);
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(pageViews[position]);
            return pageViews[position];
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public int getCount() {
            return pageViews.length;
        }
    }
}
