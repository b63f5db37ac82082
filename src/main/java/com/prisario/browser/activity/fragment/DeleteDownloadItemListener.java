/*
 * Confirm handler for deleting one download row, holding the file and the adapter position
 * captured when the dialog was built.
 */
package com.prisario.browser.activity.fragment;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.prisario.browser.module.download.DownloadController;
import com.prisario.browser.module.download.DownloadFile;

final class DeleteDownloadItemListener implements OnClickListener
{
	final DownloadFragment	fragment;
	final DownloadFile		file;
	final int				position;

	DeleteDownloadItemListener(DownloadFragment fragment, DownloadFile file, int position)
	{
		this.fragment = fragment;
		this.file = file;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		dialogInterface.dismiss();
		DownloadController.getInstance().removeDownload(file);
		// The position is the one captured when the dialog opened and is not looked up again, so
		// it relies on the rows not shifting while the dialog was showing.
		fragment.adapter.notifyItemRemoved(position);
		fragment.updateEmptyState();
	}
}
