package com.lb.library.permission;

import com.lb.library.dialog.DialogParams;

/**
 * Passed to AppSettingsDialogHolderActivity through ValueStore. Its request code is used there as
 * intent flags.
 */
public final class AppSettingsDialogHolder
    {

	private DialogParams dialog;

	private int requestCode;

	public final DialogParams getDialog()
	    {
		return dialog;
	    }

	final int getRequestCode()
	    {
		return requestCode;
	    }

    }
