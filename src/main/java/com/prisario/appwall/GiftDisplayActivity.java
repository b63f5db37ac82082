/*
 * Shows one gift full screen with its poster, and fills the related row with other gifts, one per
 * child slot. start passes the objects through ValueStore under fixed keys instead of the intent,
 * and onCreate takes them back out. onSaveInstanceState puts them back so a recreated screen can
 * take them again. The listener hears onFailed when no gift arrived, onOpened on the first
 * creation and onClosed when the page really finishes. A click on any gift opens it through
 * AppWallManager and closes the page.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.ValueStore;
import com.prisario.ads.core.AdEventListener;
import com.prisario.appwall.image.ImageLoader;

import java.util.ArrayList;

import secure.explorer.web.browser.R;

/**
 * A gift shown full screen in place of an interstitial, with up to three other gifts below it.
 * The listener hears it open and close.
 */
public final class GiftDisplayActivity extends Activity implements View.OnClickListener {
    private GiftEntity gift;
    private ArrayList related;
    private AdEventListener listener;

    public static void start(Context context, GiftEntity gift, ArrayList related, AdEventListener listener) {
        ValueStore.putValue("gift_display_gift", gift);
        ValueStore.putValue("gift_display_related", related);
        ValueStore.putValue("gift_display_listener", listener);
        Intent intent = new Intent(context, GiftDisplayActivity.class);
        // startActivity from a context that is not an activity needs a new task, or Android
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gift = (GiftEntity) ValueStore.takeValue("gift_display_gift");
        related = (ArrayList) ValueStore.takeValue("gift_display_related");
        listener = (AdEventListener) ValueStore.takeValue("gift_display_listener");
        // Without a gift there is nothing to show, so the listener hears a failure and the page
        // closes; onDestroy then says nothing because gift is null.
        if (gift == null) {
            if (listener != null) {
                listener.onFailed("no gift");
            }
            finish();
            return;
        }
        setContentView(R.layout.gift_display);
        show(findViewById(R.id.gift_display_main), gift);
        ImageLoader.display((ImageView) findViewById(R.id.gift_display_poster), gift.getPosterUrl());
        ViewGroup relatedViews = (ViewGroup) findViewById(R.id.gift_display_related);
        for (int i = 0; i < relatedViews.getChildCount(); i++) {
            View view = relatedViews.getChildAt(i);
            // Slots past the end of related are hidden, and all slots are hidden when related is
            // null. Example: two related gifts and three slots show the first two and hide the
            // third.
            if (related != null && i < related.size()) {
                show(view, (GiftEntity) related.get(i));
            } else {
                view.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.gift_display_close).setOnClickListener(this);
        // A screen recreated after a rotation was already reported open.
        if (listener != null && savedInstanceState == null) {
            listener.onOpened();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored back under the same keys so that the recreated screen can take them again.
        ValueStore.putValue("gift_display_gift", gift);
        ValueStore.putValue("gift_display_related", related);
        ValueStore.putValue("gift_display_listener", listener);
        super.onSaveInstanceState(outState);
    }

    private void show(View view, GiftEntity entity) {
        ImageLoader.display((ImageView) view.findViewById(R.id.gift_icon), entity.getIconUrl());
        ((TextView) view.findViewById(R.id.gift_name)).setText(entity.getName());
        // The tag carries the gift to onClick; the close button has no tag, so it only finishes
        // the page.
        view.setTag(entity);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof GiftEntity) {
            AppWallManager.getInstance().openGift((GiftEntity) v.getTag());
        }
        // Every click, whether on a gift or on close, ends the page.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing separates a real close from a rotation teardown, so onClosed is reported
        // once, matching the single onOpened.
        if (gift != null && listener != null && isFinishing()) {
            listener.onClosed();
        }
    }
}
