/*
 * Confirm handler for deleting the downloads checked in select mode: it removes them through the
 * controller and then from the adapter's own list.
 */
package com.prisario.browser.activity.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.prisario.browser.module.download.DownloadController;

final class DeleteDownloadListener implements OnClickListener
{
	final DownloadFragment	fragment;

	DeleteDownloadListener(DownloadFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
		DownloadController.getInstance().removeDownloads(fragment.selectedFiles);
		// With a null item list, the selection is kept and the empty state is not refreshed;
		// otherwise removeAll drops every entry equal to a selected file before the selection is
		// emptied.
		if (fragment.adapter.items != null)
		{
			fragment.adapter.items.removeAll(fragment.selectedFiles);
			fragment.selectedFiles.clear();
			fragment.adapter.notifyDataSetChanged();
			fragment.updateEmptyState();
		}
	}
}
