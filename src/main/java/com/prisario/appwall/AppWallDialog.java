/*
 * Shows, full screen, the gifts that pass DisplayableFilter, and reads them once when the dialog
 * is built. The inner adapter draws each row from that fixed list. A row click hands the gift to
 * AppWallManager.openGift and leaves the dialog open. The close button dismisses the dialog. Every
 * way of closing reaches onDismiss, which runs onClosed when one was given.
 */
package com.prisario.appwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.appwall.data.DisplayableFilter;
import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.image.ImageLoader;

import java.util.List;

import secure.explorer.web.browser.R;

/**
 * The app-wall screen: the gifts to show, each with icon, name and description. A click opens the
 * gift; closing runs onClosed.
 */
final class AppWallDialog extends Dialog implements AdapterView.OnItemClickListener, DialogInterface.OnDismissListener, View.OnClickListener {
    private final List gifts;
    private final Runnable onClosed;

    AppWallDialog(Activity activity, GiftDataSource dataSource, Runnable onClosed) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.onClosed = onClosed;
        // Filtered only here, so a gift installed while the dialog is open stays listed until a
        // new dialog is built.
        gifts = dataSource.filterEntities(new DisplayableFilter(dataSource));
        setContentView(R.layout.appwall_dialog);
        ListView list = (ListView) findViewById(R.id.appwall_list);
        list.setAdapter(new GiftAdapter());
        list.setOnItemClickListener(this);
        findViewById(R.id.appwall_close).setOnClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same list the adapter draws, so the clicked row maps straight to
        // its gift.
        AppWallManager.getInstance().openGift((GiftEntity) gifts.get(position));
    }

    @Override
    public final void onClick(View v) {
        // Dismiss is used here, and the back key cancels, which also dismisses; both reach
        // onDismiss, so onClosed runs on every close path.
        dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (onClosed != null) {
            onClosed.run();
        }
    }

    private final class GiftAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list does not change while the dialog is shown, so a position can serve as a
            // stable id.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as it is; the icon url, name and description are all set
            // again below for the new gift.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.appwall_item, parent, false);
            }
            GiftEntity gift = (GiftEntity) gifts.get(position);
            ImageLoader.display((ImageView) view.findViewById(R.id.appwall_icon), gift.getIconUrl());
            ((TextView) view.findViewById(R.id.appwall_name)).setText(gift.getName());
            ((TextView) view.findViewById(R.id.appwall_desc)).setText(gift.getDescription());
            return view;
        }
    }
}
