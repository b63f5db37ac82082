/*
 * Vector with a cursor index. push adds an item and moves the cursor to it. pop removes the item
 * at the cursor and steps back, never below 0. remove(int) keeps the cursor on the same element
 * when it can.
 */
package com.prisario.browser.util;

import java.util.Vector;

public final class HistoryStack extends Vector {
	private int index;

	public final Object getCurrent() {
		return this.elementAt(this.index);
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void push(Object item) {
		this.addElement(item);
		this.index = this.size() - 1;
	}

	public final Object pop() {
		// On an empty stack, elementAt throws ArrayIndexOutOfBoundsException.
		Object item = this.elementAt(this.index);
		this.removeElementAt(this.index);
		--this.index;
		if (this.index < 0) {
			this.index = 0;
		}

		return item;
	}

	public final int getIndex() {
		return this.index;
	}

	@Override
	public final void clear() {
		super.clear();
		this.index = 0;
	}

	@Override
	public final synchronized Object remove(int position) {
		Object item = super.remove(position);
		// For example, with the cursor at 3, remove(1) moves it to 2. A cursor at 0 stays at 0.
		if (this.index > 0 && this.index >= position) {
			--this.index;
		}

		return item;
	}
}
