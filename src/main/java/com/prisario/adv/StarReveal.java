/*
 * Runnable that RatingStars posts for each star, holding that star view and its owner.
 */
package com.prisario.adv;

import android.view.View;

final class StarReveal implements Runnable 
{
	final RatingStars owner;
	final View star;
	
	StarReveal(RatingStars stars, View star) {
		owner = stars;
		this.star = star;
	}

	@Override
	public final void run() {
	}
}
