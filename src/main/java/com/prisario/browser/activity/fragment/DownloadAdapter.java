/*
 * Feeds DownloadFile entries to a RecyclerView, each shown by a DownloadHolder inflated from
 * item_download. setItems replaces the whole list and redraws every row; a null list shows no
 * rows.
 */
package com.prisario.browser.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.browser.module.download.DownloadFile;

import java.util.List;

import secure.explorer.web.browser.R;

final class DownloadAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	/**
	 * Read by position in onBindViewHolder. Each element must be a DownloadFile, or binding fails
	 * with a ClassCastException.
	 */
	List items;
	final DownloadFragment fragment;

	public DownloadAdapter(DownloadFragment fragment, LayoutInflater inflater) {
		this.fragment = fragment;
		this.inflater = inflater;
	}

	@Override
	public final int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DownloadHolder(fragment, inflater.inflate(R.layout.item_download, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((DownloadHolder) holder).bind((DownloadFile) items.get(position));
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
}
