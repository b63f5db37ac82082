/*
 * Shows a dialog taken from ValueStore and, on the positive button, opens this app's system
 * details screen, then returns that screen's result as its own. The holder is taken out of
 * ValueStore on creation and put back when state is saved, so a recreated activity finds it again
 * under the same key. The negative button and a missing holder both end with RESULT_CANCELED.
 */
package com.lb.library.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;

import com.lb.library.ValueStore;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

public class AppSettingsDialogHolderActivity extends Activity
				implements DialogInterface.OnClickListener
    {

	private AppSettingsDialogHolder holder;

	private int intentFlags;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; whatever the settings screen returns is handed to the
		// caller before closing.
		setResult(resultCode, data);
		finish();
	    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	    {
		// The dialog is dismissed before any branch runs, so it is gone before settings opens or
		// the activity finishes.
		DialogUtils.dismiss(this);
		if (which == DialogInterface.BUTTON_POSITIVE)
		    {

			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
					.setData(Uri.fromParts("package", getPackageName(), null));
			// The request code is always 7534.
			intent.addFlags(intentFlags);
			startActivityForResult(intent, 7534);
		    }
		else if (which == DialogInterface.BUTTON_NEGATIVE)
		    {
			setResult(RESULT_CANCELED);
			finish();
		    }
		else
		    {
			throw new IllegalStateException("Unknown button type: " + which);
		    }

	    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	    {
		super.onCreate(savedInstanceState);

		// takeValue reads the holder once; without the putValue calls in onSaveInstanceState a
		// recreated activity would find nothing and cancel.
		holder = (AppSettingsDialogHolder) ValueStore.takeValue("AppSettingsDialogHolderActivity");
		if (holder == null)
		    {
			setResult(RESULT_CANCELED);
			finish();
			return;
		    }

		intentFlags = holder.getIntentFlags();
		DialogParams dialog = holder.getDialog();

		// Both buttons are routed to onClick, replacing any listeners the caller had set on these
		// params.
		dialog.positiveListener = this;
		dialog.negativeListener = this;

		DialogUtils.showDialog(this, dialog);
	    }

	@Override
	protected void onDestroy()
	    {
		super.onDestroy();
		DialogUtils.dismiss(this);
	    }

	@Override
	protected void onSaveInstanceState(Bundle outState)
	    {
		ValueStore.putValue("AppSettingsDialogHolderActivity", holder);
		super.onSaveInstanceState(outState);
	    }

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	    {
		ValueStore.putValue("AppSettingsDialogHolderActivity", holder);
		super.onSaveInstanceState(outState, outPersistentState);
	    }

    }
