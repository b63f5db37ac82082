package com.prisario.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of selectable children of which exactly one is selected; a tap selects the tapped one.
 * The first child starts selected.
 */
public class CustomRadioGroup extends LinearLayout implements View.OnClickListener {
    private int checkedIndex;

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        check(0);
    }

    /**
     * Position of the selected child among this group's children.
     */
    public final int getCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public void onClick(View view) {
        check(indexOfChild(view));
    }

    private void check(int index) {
        checkedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
