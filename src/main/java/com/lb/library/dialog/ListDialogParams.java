package com.lb.library.dialog;

import android.widget.AdapterView;

import java.util.List;

/**
 * A {@link DialogParams} with a list of items, shown by {@link ListDialog}.
 */
public class ListDialogParams extends DialogParams {
    public List<String> items;
    public int itemTextSize;
    public int itemTextColor;
    /** Drawable resource for the item background, 0 for none. */
    public int itemSelector;
    public int dividerHeight;
    /** The checked item, -1 for none. */
    public int selectedIndex = -1;
    /** Called on an item click; the listener dismisses the dialog. */
    public AdapterView.OnItemClickListener itemClickListener;
}
