/*
 * Feeds the history RecyclerView from one flat list in which date headers and visited pages are
 * interleaved. Each row's view type comes from the item's header flag, and onCreateViewHolder and
 * onBindViewHolder pick the matching holder; both holders get the fragment so they can read its
 * edit state and selection. A second list, entries, is stored but never displayed, and the
 * fragment reads it back to judge select-all.
 */
package com.prisario.browser.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.browser.entity.UserHistoryItem;

import java.util.List;

import secure.explorer.web.browser.R;

final class HistoryAdapter extends RecyclerView.Adapter {
	final HistoryFragment fragment;
	private LayoutInflater inflater;
	private List items;
        private List entries;

	public HistoryAdapter(HistoryFragment fragment, LayoutInflater layoutInflater) {
		this.fragment = fragment;
		this.inflater = layoutInflater;
	}

	@Override
	public final int getItemCount() {
		// Zero until setItems has first been called, so the list shows as empty before any load.
		return items == null ? 0 : items.size();
	}

	@Override
	public final int getItemViewType(int position) {
		UserHistoryItem item = (UserHistoryItem) this.items.get(position);
		
		return item.isDateHeader() ? 0 : 1;
	}
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return viewType == 0 ? new HistoryDateHolder(this.fragment, this.inflater.inflate(R.layout.history_date_layout, viewGroup, false)) : new HistoryItemHolder(this.fragment, this.inflater.inflate(R.layout.item_history, viewGroup, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder instanceof HistoryItemHolder) {
			((HistoryItemHolder) viewHolder).bind((UserHistoryItem) this.items.get(position));
		} else {
			((HistoryDateHolder) viewHolder).bind((UserHistoryItem) this.items.get(position));
		}
	}

	public final void setItems(List list) {
		this.items = list;
		notifyDataSetChanged();
	}

	public final List getEntries() {
		return this.entries;
	}

	public final void setEntries(List list) {
		this.entries = list;
	}

	public final List getItems() {
		return this.items;
	}
}
