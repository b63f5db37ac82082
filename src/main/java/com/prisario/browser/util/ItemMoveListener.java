/*
 * Callback an adapter implements so that ItemTouchHelperCallback can report each accepted drag
 * from one adapter position to another.
 */
package com.prisario.browser.util;

public interface ItemMoveListener {
	void onItemMoved(int fromPosition, int toPosition);
}
