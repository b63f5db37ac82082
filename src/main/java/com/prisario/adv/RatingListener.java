/*
 * Callback that receives the zero-based index of the star tapped in RatingStars.
 */
package com.prisario.adv;

public interface RatingListener {
	public void onRatingSelected(int rating);
}
