/*
 * Adapter for the home grid. It shows two fixed cards, then the stored home page entries, then an
 * add tile, so the count is the entry count plus three, and zero before setItems supplies a list.
 * View types 1, 2, 3 and 5 select the app wall, weather, add and entry holders. moveItem reorders
 * entries by swapping field contents between neighbours, then tells RecyclerView that the row
 * moved.
 */
package com.prisario.browser.module.web;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.module.theme.ThemeManager;

import java.util.List;

import secure.explorer.web.browser.R;

final class HomeAdapter extends RecyclerView.Adapter {
    /**
     * Entries shown between the cards and the add tile; null until setItems is called.
     */
    List items;
    final HomePageDisplay display;
    private LayoutInflater inflater;

    public HomeAdapter(HomePageDisplay homePageDisplay, LayoutInflater layoutInflater) {
    	super();
        this.display = homePageDisplay;
        this.inflater = layoutInflater;
    }

    /**
     * Exchanges id, title, URL and image URL between the two objects. The objects keep their list
     * positions.
     */
    private static void swapItems(HomePageItem homePageItem, HomePageItem homePageItem2) {
        long itemId = homePageItem.getItemId();
        String title = homePageItem.getTitle();
        String url = homePageItem.getUrl();
        String imageUrl = homePageItem.getImageUrl();
        homePageItem.setImageUrl(homePageItem2.getImageUrl());
        homePageItem2.setImageUrl(imageUrl);
        homePageItem.setItemId(homePageItem2.getItemId());
        homePageItem.setTitle(homePageItem2.getTitle());
        homePageItem.setUrl(homePageItem2.getUrl());
        homePageItem2.setItemId(itemId);
        homePageItem2.setTitle(title);
        homePageItem2.setUrl(url);
    }

    @Override
    public final int getItemCount() {
        // Example: four entries give seven positions. Positions 0 and 1 are the cards, 2 to 5 are
        // the entries and 6 is the add tile.
        return this.items != null ? this.items.size() + 3 : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Any type other than 1, 2 or 3 gets an entry holder, so type 5 takes the last branch.
        if (i == 1) {
            return new AppwallViewHolder(this.display, this.inflater.inflate(R.layout.item_home_appwall, viewGroup, false));
        } else if (i == 2) {
            return new WeatherItemHolder(this.display, this.inflater.inflate(R.layout.item_home_weather, viewGroup, false));
        } else if (i == 3) {
            return new AddHomeViewHolder(this.display, this.inflater.inflate(R.layout.item_home_add, viewGroup, false));
        } else {
            return new HomePageHolder(this.display, this.inflater.inflate(R.layout.item_home_page, viewGroup, false));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder faVar, int i) {
        // Entry positions start at 2, so an entry holder at position i shows list item i - 2. The
        // add tile's bind only reapplies the theme.
        if (faVar.getItemViewType() == 5) {
            ((HomePageHolder) faVar).bind((HomePageItem) this.items.get(i - 2));
        } else if (faVar.getItemViewType() == 2) {
            ((WeatherItemHolder) faVar).refresh();
        } else if (faVar.getItemViewType() == 1) {
            ((AppwallViewHolder) faVar).refresh();
        } else if (faVar.getItemViewType() == 3) {
            AddHomeViewHolder addHolder = (AddHomeViewHolder) faVar;
            ThemeManager.getInstance().applyTheme(addHolder.itemView);
        }
    }

    /**
     * Replaces the list reference and redraws everything. Passing null empties the grid, because
     * the count drops to zero.
     */
    public final void setItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    // Position 0 is the app wall, 1 the weather card, the last one the add button
    @Override
    public final int getItemViewType(int i) {
        if (i == 0) {
            return 1;
        } else if (i == 1) {
            return 2;
        } else {
            // The add tile sits at getItemCount() - 1. With an empty list the count is 3, so the
            // add tile is position 2.
            return i == getItemCount() + -1 ? 3 : 5;
        }
    }

    public final void moveItem(int fromPosition, int toPosition) {
        // Example: dragging from position 5 to 3 gives list indices 3 and 1. Index 3 is swapped
        // with 2, then 2 with 1, so the dragged entry's fields end up at index 1 and the entries
        // between shift up by one. Moves onto or off the cards or the add tile fail the range
        // check and do nothing.
        int count = getItemCount() - 3;
        int from = fromPosition - 2;
        int to = toPosition - 2;
        if (from != to && from >= 0 && from < count && to >= 0 && to < count) {
            if (from < to) {
                for (; from < to; from++) {
                    swapItems((HomePageItem) this.items.get(from), (HomePageItem) this.items.get(from + 1));
                }
            } else {
                for (; from > to; from--) {
                    swapItems((HomePageItem) this.items.get(from), (HomePageItem) this.items.get(from - 1));
                }
            }
            // Sent only when a move happened, with adapter positions rather than list indices.
            notifyItemMoved(fromPosition, toPosition);
        }
    }
}
