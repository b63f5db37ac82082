/*
 * Check that ItemTouchHelperCallback makes before it returns any drag or swipe flags. When it
 * answers false, the item can be neither dragged nor swiped.
 */
package com.prisario.browser.util;

public interface DragGuard {
	boolean isAllowed();
}
