/*
 * Dialog holding a static reference to the open prompt. dismissCurrent closes that prompt,
 * catching any exception, and both dismissCurrent and onDismiss clear the reference.
 */
package com.prisario.adv;

import android.app.Dialog;
import android.content.DialogInterface;

public final class PromptDialog extends Dialog implements DialogInterface.OnDismissListener {
	private static PromptDialog current;
	
	public static void dismissCurrent() {
		try {
			if (current != null) {
				current.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		current = null;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		current = null;
	}

	protected PromptDialog() {
		super(null);
	}
}
