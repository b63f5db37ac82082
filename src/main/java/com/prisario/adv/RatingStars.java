/*
 * Turns the children tagged "rate" into clickable stars. Each star's view id is replaced with its
 * zero-based position, so ids from the layout no longer apply. A tap selects that star and every
 * star before it, then passes the index to the listener. A StarReveal is posted for each star,
 * delayed by 50 ms times its child index.
 */
package com.prisario.adv;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class RatingStars implements View.OnClickListener 
{
	private ViewGroup container;
	private final List stars;
	private RatingListener listener;
  
	public RatingStars(ViewGroup viewGroup) {
		container = viewGroup;
		stars = new ArrayList(5);
		
		for (int i = 0; i < container.getChildCount(); ++i) {
			View child = container.getChildAt(i);
			if (!"rate".equals(child.getTag())) {
			  continue;
			}
			
			child.setId(stars.size());
			child.setOnClickListener(this);
			stars.add(child);
			container.postDelayed(new StarReveal(this, child), i * 50);
		}
	}

	public final void setListener(RatingListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View view) {
		// The position stored as the id is the rating, so tapping the third star gives 2 and
		// selects indexes 0 to 2.
		int target = view.getId();
		
		for (int i = 0; i < stars.size(); ++i) {
			View star = (View) stars.get(i);
			boolean selected = (i <= target);
			star.setSelected(selected);
		}
		if (listener != null) {
			listener.onRatingSelected(target);
		}
	}
}
