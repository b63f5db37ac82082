package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

/**
 * A dialog with a list of items, one shown at a time.
 */
public final class ListDialog {
    private static Dialog current;

    public static void show(Activity activity, ListDialogParams p) {
        dismiss();
        ListView listView = new ListView(activity);
        listView.setAdapter(new ListItemAdapter(activity, p));
        listView.setDividerHeight(p.dividerHeight);
        if (p.selectedIndex >= 0) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemChecked(p.selectedIndex, true);
        }
        listView.setOnItemClickListener(p.itemClickListener);
        p.contentView = listView;
        current = DialogUtils.showDialog(activity, p);
    }

    /**
     * Dismisses the list dialog on screen, if any.
     */
    public static void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
