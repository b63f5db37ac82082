/*
 * Binds one visited-page row of the history list and handles its taps. Outside edit mode a tap
 * opens the page; in edit mode a tap on the row or its checkbox adds or removes the entry in the
 * fragment's selectedItems and re-syncs the select-all box against the adapter's entries.
 */
package com.prisario.browser.activity.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.entity.UserHistoryItem;
import com.prisario.browser.module.theme.ThemeManager;

import java.util.List;

import secure.explorer.web.browser.R;

final class HistoryItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private AppCompatCheckBox checkBox;
	/**
	 * The item from the last bind, used by the checkbox and row taps.
	 */
	private UserHistoryItem item;
	final HistoryFragment fragment;
	private AppCompatImageView iconView;
	private TextView desView;
	private TextView titleView;

	public HistoryItemHolder(HistoryFragment fragment, View view) {
		super(view);
		this.fragment = fragment;
		this.checkBox = (AppCompatCheckBox) view.findViewById(R.id.item_check);
		this.titleView = (TextView) view.findViewById(R.id.item_title);
		this.desView = (TextView) view.findViewById(R.id.item_des);
		this.iconView = (AppCompatImageView) view.findViewById(R.id.item_icon);
		view.setOnClickListener(this);
		this.checkBox.setOnCheckedChangeListener(this);
	}

	@SuppressLint("SetTextI18n")
	public final void bind(UserHistoryItem item) {
		ThemeManager.getInstance().applyTheme(this.itemView);
		ThemeManager.getInstance().styleCheckBox(fragment.activity, this.checkBox);
		this.item = item;
		// Edit mode swaps the icon for a checkbox whose state comes from the shared selection.
		this.iconView.setVisibility(fragment.editMode ? View.GONE : View.VISIBLE);
		this.checkBox.setVisibility(fragment.editMode ? View.VISIBLE : View.GONE);
		if (fragment.editMode) {
			this.checkBox.setChecked(fragment.selectedItems.contains(item));
		}
		// Title and URL are cut to the same integer-resource limit; with a limit of 30, a
		// 45-character title shows only its first 30 characters.
		int restrict = fragment.activity.getResources().getInteger(R.integer.restrict);
		if (item.getTitle().length() > restrict) {
			this.titleView.setText(item.getTitle().substring(0, restrict));
		} else {
			this.titleView.setText(item.getTitle());
		}
		if (item.getUrl().length() > restrict) {
			this.desView.setText(item.getUrl().substring(0, restrict));
		} else {
			this.desView.setText(item.getUrl());
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Only a tap on the box itself changes the selection; setChecked from bind or from the
		// row's onClick leaves the box unpressed, so those calls do not add or remove the item a
		// second time.
		if (compoundButton.isPressed()) {
			List entries = fragment.adapter.getEntries();
			if (isChecked) {
				fragment.selectedItems.add(this.item);
			} else {
				fragment.selectedItems.remove(this.item);
			}
			this.fragment.setSelectAllChecked(this.fragment.selectedItems.containsAll(entries));
		}
	}
 

	@Override
	public final void onClick(View view) {
		if (fragment.editMode) {
			List entries = fragment.adapter.getEntries();
			// A row tap toggles the box in code and updates the selection here, since the box
			// listener ignores unpressed changes.
			this.checkBox.setChecked(!this.checkBox.isChecked());
			if (this.checkBox.isChecked()) {
				fragment.selectedItems.add(this.item);
			} else {
				fragment.selectedItems.remove(this.item);
			}
			fragment.setSelectAllChecked(fragment.selectedItems.containsAll(entries));
			return;
		}
		// The item is looked up by adapter position before the back press, then its URL is loaded
		// through ActivityMain, which the host activity must be.
		UserHistoryItem item = (UserHistoryItem) fragment.adapter.getItems().get(getAdapterPosition());
		this.fragment.activity.onBackPressed();
		 ((ActivityMain) fragment.activity).loadUrl(item.getUrl());
	}

 }
