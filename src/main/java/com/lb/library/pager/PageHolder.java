/*
 * Wraps a pager page's view with the position RecyclingPagerAdapter stores in it on each
 * instantiation.
 */
package com.lb.library.pager;

import android.view.View;

public class PageHolder
    {
	public View view;

	/**
	 * 当前页在列表中的位置
	 */
	int position;

	public PageHolder(View view)
	    {
		super();
		this.view = view;
	    }

	/**
	 * 获取当前页在列表中的位置。
	 */
	public final int getPosition()
	    {
		return position;
	    }
    }
