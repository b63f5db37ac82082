/*
 * Confirm handler for clearing all offline archives: it deletes every file the adapter lists, then
 * empties that same list and redraws the rows.
 */
package com.prisario.browser.activity.fragment;

import android.content.DialogInterface;

import com.prisario.browser.module.archive.WebArchiveManager;

final class ClearOfflineListener implements DialogInterface.OnClickListener
{
	final OfflineFragment	fragment;

	ClearOfflineListener(OfflineFragment offlineFragment)
	{
		this.fragment = offlineFragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
		WebArchiveManager.getInstance();
		WebArchiveManager.deleteFiles(fragment.adapter.files);
		// The list is cleared only after deleteFiles has read it; at zero items, updateEmptyState
		// shows the empty view and leaves select mode.
		fragment.adapter.files.clear();
		fragment.adapter.notifyDataSetChanged();
		fragment.updateEmptyState();
	}
}
