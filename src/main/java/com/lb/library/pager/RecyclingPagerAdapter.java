/*
 * Recycles page holders for a ViewPager: destroyed pages move from the active list to the recycled
 * list, and instantiateItem reuses the first recycled holder before asking the subclass to create
 * one. The holder itself is the object handed to the pager, so isViewFromObject compares its view
 * and the other callbacks cast back to PageHolder. Subclasses supply creation, binding and a
 * removal test; binding runs after the new position is stored, so it can read getPosition.
 */
package com.lb.library.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter
    {
	//========================================================
	// 变量
	//========================================================

	private final List recycled;

	/**
	 * 当前显示的ViewHolder
	 */
	private final List active;

	//========================================================
	// 构造函数
	//========================================================

	public RecyclingPagerAdapter()
	    {
		super();
		this.recycled = new LinkedList();
		this.active = new LinkedList();
	    }

	//========================================================
	// 实现函数
	//========================================================

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	    {
		PageHolder holder;

		if (!recycled.isEmpty())
		    {
			holder = (PageHolder) recycled.remove(0);
		    }
		else
		    {
			holder = createHolder(container);
		    }

		// The position is set before bindHolder, so a reused holder binds with its new page and
		// not the old one.
		holder.position = position;

		bindHolder(holder);
		container.addView(holder.view);
		active.add(holder);

		return holder;
	    }

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object)
	    {
		PageHolder holder = (PageHolder) object;

		container.removeView(holder.view);
		active.remove(holder);
		recycled.add(holder);
	    }

	@Override
	public final boolean isViewFromObject(View view, Object o)
	    {
		return view == ((PageHolder) o).view;
	    }

	@Override
	public final int getItemPosition(Object object)
	    {
		// A page keeps its place only if the list is non-empty, its stored position is below the
		// count and the subclass says it was not removed; position 4 with a count of 4 returns
		// POSITION_NONE, so the pager destroys that page.
		if (getCount() != 0 && ((PageHolder) object).getPosition() < getCount() && !isItemRemoved((PageHolder) object))
		    {
			return PagerAdapter.POSITION_UNCHANGED;
		    }
		else
		    {
			return PagerAdapter.POSITION_NONE;
		    }
	    }

	//========================================================
	// 函数
	//========================================================

	public abstract boolean isItemRemoved(PageHolder holder);

	public abstract PageHolder createHolder(ViewGroup parent);

	public abstract void bindHolder(PageHolder viewholder);

	public final boolean isEmpty()
	    {
		return getCount() == 0;
	    }

    }
