package com.lb.library.permission;

import com.lb.library.dialog.DialogParams;

/**
 * Passed to AppSettingsDialogHolderActivity through ValueStore. Its intent flags are added to the
 * settings intent.
 */
public final class AppSettingsDialogHolder
    {

	private DialogParams dialog;

	private int intentFlags;

	public AppSettingsDialogHolder(DialogParams dialog, int intentFlags)
	    {
		this.dialog = dialog;
		this.intentFlags = intentFlags;
	    }

	public final DialogParams getDialog()
	    {
		return dialog;
	    }

	final int getIntentFlags()
	    {
		return intentFlags;
	    }

    }
