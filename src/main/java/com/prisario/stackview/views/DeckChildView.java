package com.prisario.stackview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.stackview.anim.DeckAnimation;
import com.prisario.stackview.helpers.DeckChildLayout;

/**
 * One card of the deck. Its first child is the card itself: a title bar over a snapshot.
 */
public final class DeckChildView extends FrameLayout {
    static final int CARD_COLOR = 0xFF303030;
    final DeckChildParams params = new DeckChildParams();
    final TextView titleView;
    final ImageView snapshotView;
    // The item this card shows
    Object data;
    // Pixels at the bottom hidden under the next card, left undrawn while clipping is on
    int clipBottom;
    boolean clipEnabled = true;
    boolean touchEnabled = true;

    public DeckChildView(Context context) {
        super(context);
        params.bounds = new Rect();
        params.childState = new DeckChildLayout();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(CARD_COLOR);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(10 * density);
        titleView.setPadding(padding, 0, padding, 0);
        card.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, Math.round(36 * density));
        snapshotView = new ImageView(context);
        snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(snapshotView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(card, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Fills the card: the snapshot (may be null), the title and the title bar's color.
     */
    public void bindData(Object data, Bitmap bitmap, String title, int color) {
        this.data = data;
        snapshotView.setImageBitmap(bitmap);
        titleView.setText(title);
        titleView.setBackgroundColor(color);
        // Dark text on a light title bar, white text on a dark one
        titleView.setTextColor(Color.alpha(color) > 0x80 && Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
    }

    public void setClipEnabled(boolean enabled) {
        if (clipEnabled != enabled) {
            clipEnabled = enabled;
            invalidate();
        }
    }

    /**
     * A card whose touch is off does not take taps, for example while it is being swiped.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    final void setClipBottom(int clipBottom) {
        if (this.clipBottom != clipBottom) {
            this.clipBottom = clipBottom;
            invalidate();
        }
    }

    /**
     * Sets the card at its place in the deck at once, or moves it there with the animation.
     */
    final void moveTo(DeckChildLayout layout, DeckAnimation animation) {
        params.childState.translationY = layout.translationY;
        params.childState.scale = layout.scale;
        params.childAnimation = animation;
        animate().cancel();
        if (animation == null) {
            setTranslationY(layout.translationY);
            setScaleX(layout.scale);
            setScaleY(layout.scale);
        } else {
            animation.start(this, params.childState, params.animatorListener);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipEnabled && clipBottom > 0) {
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight() - clipBottom);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
