/*
 * Lists search history strings under one header row. Position 0 is the header, with the clear
 * button and themed on bind; every later position maps to items at position minus one, which
 * SearchHistoryItemHolder reads from getItems. With a null or empty list the adapter has no rows,
 * so no header either.
 */
package com.prisario.browser.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.browser.module.theme.ThemeManager;

import java.util.List;

import secure.explorer.web.browser.R;

class SearchHistoryAdapter extends RecyclerView.Adapter {
    private List items;
    final SearchFragment fragment;

    SearchHistoryAdapter(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final int getItemCount() {
        // One extra row for the header when there is any history.
        return (this.items == null || this.items.size() == 0) ? 0 : this.items.size() + 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 1 comes only from getItemViewType, and only for position 0. The two methods must agree
        // on which type means header.
        if (viewType == 1) {
            return new SearchHistoryHeaderHolder(this.fragment, LayoutInflater.from(this.fragment.activity).inflate(R.layout.search_history_item_header, viewGroup, false));
        }
        return new SearchHistoryItemHolder(this.fragment, LayoutInflater.from(this.fragment.activity).inflate(R.layout.search_history_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, so it follows whatever holder onCreateViewHolder built for
        // the view type.
        if (holder instanceof SearchHistoryItemHolder) {
            ((SearchHistoryItemHolder) holder).bindData();
        } else {
            ThemeManager.getInstance().applyTheme(((SearchHistoryHeaderHolder) holder).itemView);
        }
    }

    /**
     * Replaces the list reference and rebinds every row; item holders read this list when bound.
     */
    public final void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        // The base method returns 0 for all other rows, which onCreateViewHolder turns into item
        // holders.
        return position == 0 ? 1 : super.getItemViewType(position);
    }

    public final List getItems() {
        return this.items;
    }
}
