/*
 * Shows the help screens as a swipeable pager of drawables, with a header image that follows the
 * current section. onCreate installs the layout and hands the static imageIds array to an
 * ImageAdapter on the CustomViewPager. The page listener maps each selected index to a section
 * header using the same grouping the array has. The theme is overridden so the activity draws as a
 * panel, and onBackPressed(View) lets a click handler close it.
 */
package com.bralenix.home;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

public class HelpActivity extends Activity {

	/**
	 * Order matters: the header ranges in onPageSelected count positions in this array, which
	 * holds 32 images in seven sections of 4, 6, 6, 4, 4, 5 and 3.
	 */
	static int[] imageIds = new int[] { 
		R.drawable.index01_1, 
		R.drawable.index01_2, 
		R.drawable.index01_3,
		R.drawable.index01_4,
		R.drawable.index02_1,
		R.drawable.index02_2,
		R.drawable.index02_3,
		R.drawable.index02_4,
		R.drawable.index02_5,
		R.drawable.index02_6,
		R.drawable.index03_1,
		R.drawable.index03_2,
		R.drawable.index03_3,
		R.drawable.index03_4,
		R.drawable.index03_5,
		R.drawable.index03_6,
		R.drawable.index04_1,
		R.drawable.index04_2,
		R.drawable.index04_3,
		R.drawable.index04_4,
		R.drawable.index05_1,
		R.drawable.index05_2,
		R.drawable.index05_3,
		R.drawable.index05_4,
		R.drawable.index09_1,
		R.drawable.index09_2,
		R.drawable.index09_3,
		R.drawable.index09_4,
		R.drawable.index09_5,
		R.drawable.index11_1,
		R.drawable.index11_2,
		R.drawable.index11_3
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setViewPagerAdapter(imageIds);
	}

	public void setViewPagerAdapter(int[] imageIds){
		CustomViewPager pager = (CustomViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new ImageAdapter(HelpActivity.this, imageIds));
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each bound is the first index of the next section; e.g. position 12 is not below
				// 10 but is below 16, so it gets index03_top, matching imageIds[12], index03_3.
				if (position < 4) {
					findViewById(R.id.topImage).setBackgroundResource(R.drawable.index01_top);
				} else if (position < 10) {
					findViewById(R.id.topImage).setBackgroundResource(R.drawable.index02_top);
				} else if (position < 16) {
					findViewById(R.id.topImage).setBackgroundResource(R.drawable.index03_top);
				} else if (position < 20) {
					findViewById(R.id.topImage).setBackgroundResource(R.drawable.index04_top);
				} else if (position < 24) {
					findViewById(R.id.topImage).setBackgroundResource(R.drawable.index05_top);
				} else if (position < 29) {
					findViewById(R.id.topImage).setBackgroundResource(R.drawable.index09_top);
				} else if (position < 32) {
					findViewById(R.id.topImage).setBackgroundResource(R.drawable.index11_top);
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {
		super.onApplyThemeResource(theme, resId, first);
		// Applied after the base theme with force true, so the panel style's attributes win over
		// those just applied.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
	
	/**
	 * The View argument only fits the click-handler signature; it is ignored and the standard back
	 * behaviour runs.
	 */
	public void onBackPressed(View view){
		super.onBackPressed();
	}
	
}
