/*
 * Supplies the rows of ListDialog's ListView as TextViews from DialogUtils.createText, reusing
 * convertView and setting only the text on each bind.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * One text row per item of a {@link ListDialogParams}, in its item size, colour and background.
 */
final class ListItemAdapter extends ArrayAdapter<String> {
    final Activity activity;
    final ListDialogParams params;

    ListItemAdapter(Activity activity, ListDialogParams params) {
        // Resource id 0 is passed because getView builds its own rows and never inflates one.
        super(activity, 0, params.items);
        this.activity = activity;
        this.params = params;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = DialogUtils.createText(activity, null, params.itemTextSize, params.itemTextColor, null, null);
            // Padding follows the text size: 40 px text gives 40 px sides and 20 px top and
            // bottom; an unset size falls back to 32.
            int padding = params.itemTextSize > 0 ? params.itemTextSize : 32;
            view.setPadding(padding, padding / 2, padding, padding / 2);
            if (params.itemSelector != 0) {
                view.setBackgroundResource(params.itemSelector);
            }
        }
        view.setText(getItem(position));
        return view;
    }
}
