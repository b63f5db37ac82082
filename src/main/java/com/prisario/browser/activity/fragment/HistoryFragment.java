/*
 * Shows browsing history as a list grouped under today, yesterday and earlier headers, and runs a
 * multi-select edit mode for deleting entries. Database rows arrive in onDataLoaded, which builds
 * the header-interleaved list for HistoryAdapter and also hands it the raw entries for select-all
 * checks. The row holders, the select-all box and HistoryDeleteListener share selectedItems and
 * editMode with this fragment. Edit mode locks the parent MenuFragment's pager and tabs, and it
 * survives recreation through TempObjectStore plus a flag in the saved bundle.
 */
package com.prisario.browser.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.UserHistoryItem;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.TempObjectStore;
import com.prisario.browser.view.CustomViewPager;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import secure.explorer.web.browser.R;

public final class HistoryFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	public static HistoryFragment newInstance() {
		return new HistoryFragment();
	}

	private Bundle savedState;

	private RecyclerView recyclerView;

	HistoryAdapter adapter;
	/**
	 * Shared with the row holders and the delete listener; membership uses the entries' equals,
	 * and on restore the whole list is replaced by the saved one.
	 */
	ArrayList selectedItems = new ArrayList();

	boolean editMode;
	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_history;
	}

	@Override
	protected final void initViews(View view, LayoutInflater inflater, Bundle bundle) {
		this.recyclerView = (RecyclerView) view.findViewById(R.id.history_recycler);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
		layoutManager.setAutoMeasureEnabled(true);
		this.recyclerView.setLayoutManager(layoutManager);
		this.adapter = new HistoryAdapter(this, inflater);
		this.recyclerView.setAdapter(this.adapter);
		this.emptyView = view.findViewById(R.id.history_empty);
		this.toolLayout = view.findViewById(R.id.history_tool_layout);
		this.deleteView = view.findViewById(R.id.history_delete);
		this.deleteView.setOnClickListener(this);
		this.selectAllBox = (AppCompatCheckBox) view.findViewById(R.id.history_select_all);
		this.selectAllBox.setOnCheckedChangeListener(this);

		// Requires the parent to be a MenuFragment whose view already exists; its done button,
		// pager and tab layout are toggled by enterEditMode and exitEditMode.
		View menuView = ((MenuFragment) getParentFragment()).getView();
		this.doneView = menuView.findViewById(R.id.done);
		this.menuPager = (CustomViewPager) menuView.findViewById(R.id.menu_pager);
		this.tabLayout = menuView.findViewById(R.id.menu_tab_layout);
		// Kept so onDataLoaded can tell a restore from a fresh start; registration runs here only
		// on a fresh start.
		this.savedState = bundle;
		if (bundle == null) {
			registerFragment();
		}
		ThemeManager.getInstance().applyTheme(view);
		this.onThemeChanged();
	}

	private View emptyView;

	@Override
	protected final Object loadData() {
		return BrowserDatabase.getInstance().getUserHistory();
	}

	@Override
	protected final void onDataLoaded(Object data) {
		if (this.adapter == null) {
			return;
		}
		Bundle store = (Bundle) TempObjectStore.take("com.prisario.browser.activity.fragment.FragmentHistory");
		// Restores an edit session only when the saved flag says edit mode was on and
		// onSaveInstanceState left a bundle in the store; the saved rows are then shown in place
		// of the freshly loaded data.
		if (store != null && this.savedState != null && this.savedState.getBoolean("CHECK_MODULE")) {
			ArrayList savedItems = store.getParcelableArrayList("ADAPTER_ITEMS");
			this.adapter.setItems(savedItems);
			// As after a load, select-all is measured against the entries without the headers.
			ArrayList entries = new ArrayList();
			for (Object item : savedItems) {
				if (!((UserHistoryItem) item).isDateHeader()) {
					entries.add(item);
				}
			}
			this.adapter.setEntries(entries);
			this.selectedItems = store.getParcelableArrayList("SELECT_ITEMS");
			enterEditMode();
			if (this.selectedItems != null) {
				setSelectAllChecked(this.selectedItems.containsAll(entries));
			}
			// Cleared so a later load regroups database data instead of taking this branch again.
			this.savedState = null;
		} else {
			// Today's local midnight, the lower bound of the today group.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			long todayStart = calendar.getTimeInMillis();
			// Yesterday's local midnight, one calendar day before today's.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			long yesterdayStart = calendar.getTimeInMillis();
			List<UserHistoryItem> historyItems = (List<UserHistoryItem>) data;
			ArrayList groupedItems = new ArrayList();
			boolean hasToday = false;
			boolean hasYesterday = false;
			boolean hasEarlier = false;
			boolean hasUnknown = false;
			// Insert a date header before the first entry of each day group
			for (UserHistoryItem historyItem : historyItems) {
				// Each entry goes to the first range it meets, and each header is added once, at
				// the first entry of its range, so headers sit above their groups only when the
				// database list comes newest first. For example, an entry at 23:30 the previous
				// evening is below todayStart but at or above yesterdayStart, so it lands under
				// the yesterday header.
				if (historyItem.getTime() >= todayStart) {
					if (!hasToday) {
						hasToday = true;
						UserHistoryItem header = new UserHistoryItem();
						header.setTitle(this.activity.getString(R.string.history_today));
						header.markAsDateHeader();
						groupedItems.add(header);
					}
					groupedItems.add(historyItem);
				} else if (historyItem.getTime() >= yesterdayStart) {
					if (!hasYesterday) {
						hasYesterday = true;
						UserHistoryItem header = new UserHistoryItem();
						header.setTitle(this.activity.getString(R.string.history_yesterday));
						header.markAsDateHeader();
						groupedItems.add(header);
					}
					groupedItems.add(historyItem);
				} else if (historyItem.getTime() < yesterdayStart) {
					if (!hasEarlier) {
						hasEarlier = true;
						UserHistoryItem header = new UserHistoryItem();
						header.setTitle(this.activity.getString(R.string.history_earlier));
						header.markAsDateHeader();
						groupedItems.add(header);
					}
					groupedItems.add(historyItem);
				} else {
					if (!hasUnknown) {
						hasUnknown = true;
						UserHistoryItem header = new UserHistoryItem();
						header.setTitle(this.activity.getString(R.string.unknown));
						header.markAsDateHeader();
						groupedItems.add(header);
					}
					groupedItems.add(historyItem);
				}
			}
			this.adapter.setItems(groupedItems);
			// The adapter's entries are the full database list without headers. Select-all
			// checks compare against it.
			this.adapter.setEntries(historyItems);
		}
		// Counts displayed rows, headers included, so any non-empty grouped or restored list hides
		// the empty view.
		this.emptyView.setVisibility(this.adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("SELECT_ITEMS", this.selectedItems);
		bundle.putParcelableArrayList("ADAPTER_ITEMS", (ArrayList) this.adapter.getItems());
		TempObjectStore.put("com.prisario.browser.activity.fragment.FragmentHistory", bundle);
		outState.putBoolean("CHECK_MODULE", this.editMode);
	}
	private AppCompatCheckBox selectAllBox;
	private CustomViewPager menuPager;
	private View deleteView;
	private View toolLayout;
	private View tabLayout;
	private View doneView;
	private LinearLayoutManager layoutManager;
	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// isPressed separates a user tap from setChecked calls made in code, such as
		// setSelectAllChecked, so syncing the box never rewrites the selection. A tap fills the
		// selection with the adapter's entries or empties it, then rebinds every row so its
		// checkbox matches.
		if (compoundButton.isPressed()) {
			this.selectedItems.clear();
			if (isChecked) {
				this.selectedItems.addAll(this.adapter.getEntries());
			}
			this.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.history_delete) {
			// An empty selection shows a toast instead of the confirm dialog; the deletion itself
			// runs in HistoryDeleteListener once the user confirms.
			if (this.selectedItems == null || this.selectedItems.size() == 0) {
				ToastUtil.show(this.activity, R.string.select_empty);
				return;
			}
			DialogParams dialogConfig = IntentUtils.buildDialogConfig(this.activity);
			dialogConfig.title = this.activity.getString(R.string.delete);
			dialogConfig.message = this.activity.getString(R.string.clear_data_warning);
			dialogConfig.negativeText = this.activity.getString(R.string.cancel);
			dialogConfig.positiveText = this.activity.getString(R.string.confirm);
			dialogConfig.positiveListener = new HistoryDeleteListener(this);
			DialogUtils.showDialog(this.activity, dialogConfig);
		}
	}

	public final void exitEditMode() {
		// Does nothing outside edit mode; otherwise it clears the selection, hides the tool layout
		// and done button, unlocks paging and tabs, registers again and lets the parent restore
		// its toolbar.
		if (this.editMode) {
			this.selectAllBox.setChecked(false);
			this.editMode = false;
			this.selectedItems.clear();
			this.toolLayout.setVisibility(View.GONE);
			registerFragment();
			this.doneView.setVisibility(View.GONE);
			this.menuPager.setPagingEnabled(true);
			this.tabLayout.setEnabled(true);
			((MenuFragment) getParentFragment()).exitEditState();
		}
	}
	@Override
	public final void onThemeChanged() {
		ThemeManager.getInstance().styleCheckBox(this.activity, this.selectAllBox);
		this.adapter.notifyDataSetChanged();
	}

	public final boolean isEditMode() {
		return this.editMode;
	}

	public final boolean tryEnterEditMode() {
		// Returns false for an empty list, which MenuFragment takes as a sign to leave its toolbar
		// as it is. Otherwise select-all starts checked only if the current selection already
		// covers every entry; with nothing selected it starts unchecked.
		if (this.adapter.getItemCount() == 0) {
			return false;
		}
		enterEditMode();
		setSelectAllChecked(this.selectedItems.containsAll(this.adapter.getEntries()));
		return true;
	}

	public final void setSelectAllChecked(boolean checked) {
		this.selectAllBox.setChecked(checked);
	}

	private void enterEditMode() {
		// Guarded so repeated calls change nothing. The adapter refresh makes rows rebind with
		// checkboxes in place of icons, and the parent's pager and tabs are locked so the page
		// cannot change mid-edit.
		if (!this.editMode) {
			this.editMode = true;
			this.toolLayout.setVisibility(View.VISIBLE);
			this.adapter.notifyDataSetChanged();
			this.doneView.setVisibility(View.VISIBLE);
			this.menuPager.setPagingEnabled(false);
			this.tabLayout.setEnabled(false);
		}
	}
}
