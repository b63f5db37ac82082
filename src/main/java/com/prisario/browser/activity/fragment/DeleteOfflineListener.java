/*
 * Confirm handler for deleting the checked offline archives: the files are deleted, dropped from
 * the adapter's list, and the selection is emptied.
 */
package com.prisario.browser.activity.fragment;

import android.content.DialogInterface;

import com.prisario.browser.module.archive.WebArchiveManager;

final class DeleteOfflineListener implements DialogInterface.OnClickListener
{
	final OfflineFragment	fragment;

	DeleteOfflineListener(OfflineFragment offlineFragment)
	{
		this.fragment = offlineFragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
		WebArchiveManager.getInstance();
		WebArchiveManager.deleteFiles(fragment.selectedFiles);
		fragment.adapter.files.removeAll(fragment.selectedFiles);
		fragment.adapter.notifyDataSetChanged();
		// The selection is cleared before updateEmptyState, so a list that still has items stays
		// in select mode with nothing checked, while an empty list leaves it.
		fragment.selectedFiles.clear();
		fragment.updateEmptyState();
	}
}
