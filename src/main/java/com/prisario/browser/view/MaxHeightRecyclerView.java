/*
 * A RecyclerView whose height can be capped by a max-height layout attribute read at construction.
 * During measuring it substitutes an AT_MOST spec at the cap, so content shorter than the cap
 * still wraps, while a zero or unset cap leaves the parent's spec untouched.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import attr.AttrStyles;

/**
 * 最大高度列表
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, AttrStyles.MAX_HEIGHT_RECYCLER_VIEW);
        // Index 0 of the styleable array; getLayoutDimension also accepts match_parent and
        // wrap_content, which are negative and so leave the cap off in onMeasure.
        maxHeight = array.getLayoutDimension(0, maxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST replaces the parent's height spec when the parent is unbounded or offers more
        // than the cap; a smaller parent limit is kept as given.
        heightSpec = maxHeight > 0 && (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getSize(heightSpec) > maxHeight)
                ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, heightSpec);
    }
}
