/*
 * A ViewPager subclass that adds nothing of its own: both constructors pass their arguments
 * straight to ViewPager, so it pages exactly as ViewPager does.
 */
package com.bralenix.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The help screen's pager, inflated from activity_help.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
