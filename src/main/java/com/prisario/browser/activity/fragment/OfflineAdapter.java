/*
 * Adapter for offline archive files: it inflates one item_offline row per File and binds it
 * through an OfflineViewHolder tied to the fragment.
 */
package com.prisario.browser.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

import secure.explorer.web.browser.R;

final class OfflineAdapter extends RecyclerView.Adapter
{
	private LayoutInflater	inflater;
	final OfflineFragment	fragment;
	/**
	 * Shared with the listeners, which delete from and clear this same list directly before
	 * notifying; it is null until setFiles runs.
	 */
	List					files;

	public OfflineAdapter(OfflineFragment offlineFragment, LayoutInflater layoutInflater)
	{
		super();
		this.fragment = offlineFragment;
		this.inflater = layoutInflater;
	}

	@Override
	public final int getItemCount()
	{
		// A null list counts as zero rows.
		int count;
		if (files == null)
		{
			count = 0;
		}
		else
		{
			count = files.size();
		}
		return count;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		return new OfflineViewHolder(fragment, inflater.inflate(R.layout.item_offline, viewGroup, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		((OfflineViewHolder) viewHolder).bind((File) files.get(position));
	}

	/**
	 * Keeps the given list reference as is, then redraws every row.
	 */
	public final void setFiles(List files)
	{
		this.files = files;
		notifyDataSetChanged();
	}
}
