/*
 * Checks the dialog helpers in Robolectric activities. Views are found by walking a dialog's decor
 * view tree for a TextView with a given text, and clicks on them drive the listeners set in the
 * params. It covers which button clicks keep the dialog open, dismissing dialogs for one activity
 * or for all, and a list dialog that passes the clicked position to its item listener. The calls
 * list records listener arguments in order, so a whole sequence can be compared at once.
 */
package com.lb.library.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogUtilsTest {
    final List<Object> calls = new ArrayList<>();

    /**
     * Depth-first search that returns the first match in child order. A null text matches any view
     * of the type. With a text, the view is cast to TextView, so the type must be a TextView.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void showsTitleMessageAndButtonsAndCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogParams p = new DialogParams();
        p.title = "Delete";
        p.message = "Delete this file?";
        p.negativeText = "Cancel";
        p.positiveText = "OK";
        p.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(dialog);
                calls.add(which);
            }
        };
        p.cancelable = false;
        Dialog dialog = DialogUtils.showDialog(activity, p);
        assertTrue(dialog.isShowing());
        assertNotNull(find(root(dialog), TextView.class, "Delete"));
        assertNotNull(find(root(dialog), TextView.class, "Delete this file?"));

        find(root(dialog), TextView.class, "OK").performClick();
        // The listener gets the dialog itself and BUTTON_POSITIVE, in that order.
        assertEquals(Arrays.asList(dialog, DialogInterface.BUTTON_POSITIVE), calls);
        // The positive click runs the listener but leaves the dialog open. The negative button
        // with no listener closes it.
        assertTrue(dialog.isShowing());

        find(root(dialog), TextView.class, "Cancel").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dismissesByActivityOrAll() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        DialogParams p = new DialogParams();
        p.message = "m";
        Dialog a = DialogUtils.showDialog(first, p);
        Dialog b = DialogUtils.showDialog(second, p);
        // No positive text was set, so no OK button is made.
        assertNull(find(root(a), TextView.class, "OK"));

        // Only dialogs shown for the given activity are closed; the one from the second activity
        // stays.
        DialogUtils.dismiss(first);
        assertFalse(a.isShowing());
        assertTrue(b.isShowing());
        DialogUtils.dismissAll();
        assertFalse(b.isShowing());
    }

    @Test
    public void listDialogShowsItemsAndHandsOnTheClickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialogParams p = new ListDialogParams();
        p.title = "Link";
        p.items = Arrays.asList("Open", "Copy link", "New tab");
        // The listener itself closes the list dialog, through the static dismiss.
        p.itemClickListener = (parent, view, position, id) -> {
            calls.add(position);
            ListDialog.dismiss();
        };
        ListDialog.show(activity, p);
        // show returns nothing, so the dialog is taken as the latest one Robolectric saw.
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = find(root(dialog), ListView.class, null);
        assertEquals(3, list.getAdapter().getCount());
        // Index 1 of the three items is "Copy link", which the adapter's row view shows.
        assertEquals("Copy link", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

        // Position 2, id 2 is "New tab". The listener records 2 and dismisses the dialog.
        list.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList(2), calls);
        assertFalse(dialog.isShowing());
    }
}
