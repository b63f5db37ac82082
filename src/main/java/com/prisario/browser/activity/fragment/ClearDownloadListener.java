/*
 * Confirm handler for the clear-all downloads dialog: it closes the dialog, has the download
 * controller clear every download, then empties this fragment's list.
 */
package com.prisario.browser.activity.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.prisario.browser.module.download.DownloadController;

final class ClearDownloadListener implements OnClickListener
{
	final DownloadFragment	fragment;

	ClearDownloadListener(DownloadFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
		DownloadController.getInstance().clearDownloads();
		fragment.adapter.setItems(null);
		// Runs after the adapter is emptied, so it sees zero items, shows the empty view and
		// leaves select mode.
		fragment.updateEmptyState();
	}
}
