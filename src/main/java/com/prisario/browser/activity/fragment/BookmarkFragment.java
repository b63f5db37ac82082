/*
 * Shows saved bookmarks in a list inside a parent MenuFragment and runs an edit mode for selecting
 * and deleting them. loadData reads bookmarks from BrowserDatabase, and onDataLoaded hands them to
 * BookmarkAdapter. Holders read editMode and selectedItems directly from this fragment, so those
 * fields are the shared state for rendering and selection. Entering edit mode shows the tool bar
 * and the parent's done button and locks the parent's pager and tabs; exitEditMode undoes all of
 * this. Across recreation, the list and selection are parked in TempObjectStore and the edit flag
 * goes in the saved Bundle.
 */
package com.prisario.browser.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.ItemTouchHelperCallback;
import com.prisario.browser.util.TempObjectStore;
import com.prisario.browser.view.CustomViewPager;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

public final class BookmarkFragment extends BaseFragment
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private LinearLayoutManager layoutManager;
	private View emptyView;
	private View toolLayout;
	private View toolDivider;
	private View deleteView;
	/**
	 * Used by BookmarkHolder to start a drag from a row's handle.
	 */
	ItemTouchHelper itemTouchHelper;
	private View doneView;
	private CustomViewPager menuPager;
	private View menuTabLayout;
	/**
	 * Kept so that onDataLoaded, which runs after initViews, can tell whether this is a recreation
	 * that was in edit mode. It is cleared once that restore is done.
	 */
	private Bundle savedState;
	private AppCompatCheckBox selectAllBox;
	BookmarkAdapter adapter;
	RecyclerView recyclerView;
	/**
	 * Items picked in edit mode. Holders and DeleteConfirmListener share this list, and it is
	 * replaced wholesale when state is restored.
	 */
	ArrayList selectedItems = new ArrayList<>();
	boolean editMode;

	public static BookmarkFragment newInstance() {
		return new BookmarkFragment();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_bookmark;
	}

	@Override
	protected final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
		recyclerView = (RecyclerView) rootView.findViewById(R.id.bookmark_recycler);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new BookmarkAdapter(this, inflater);
		recyclerView.setAdapter(adapter);

		ItemTouchHelperCallback touchHelperCallback = new ItemTouchHelperCallback();
		touchHelperCallback.disableDrag();
		itemTouchHelper = new ItemTouchHelper(touchHelperCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);

		emptyView = rootView.findViewById(R.id.bookmark_empty);
		toolLayout = rootView.findViewById(R.id.bookmark_tool_layout);
		toolDivider = rootView.findViewById(R.id.bookmark_tool_divider);
		deleteView = rootView.findViewById(R.id.bookmark_delete);
		deleteView.setOnClickListener(this);
		selectAllBox = (AppCompatCheckBox) rootView.findViewById(R.id.bookmark_select_all);
		selectAllBox.setOnCheckedChangeListener(this);

		// Requires the parent fragment to be a MenuFragment whose view already exists, because the
		// done button, pager and tab layout are looked up in it.
		View parentView = ((MenuFragment) getParentFragment()).getView();
		doneView = parentView.findViewById(R.id.done);
		menuPager = (CustomViewPager) parentView.findViewById(R.id.menu_pager);
		menuTabLayout = parentView.findViewById(R.id.menu_tab_layout);
		savedState = savedInstanceState;
		if (savedInstanceState == null) {
			registerFragment();
		}
		ThemeManager.getInstance().applyTheme(rootView);
		onThemeChanged();
	}

	@Override
	protected final void onDataLoaded(Object data) {
		if (adapter != null) {
			Bundle bundle = (Bundle) TempObjectStore.take("com.prisario.browser.activity.fragment.FragmentBookmark");
			// Uses the freshly loaded list unless all three hold: a stashed bundle exists, there
			// is saved state, and edit mode was on when it was saved.
			if (bundle == null || savedState == null || !savedState.getBoolean("CHECK_MODULE")) {
				adapter.setItems((List) data);
			} else {
				// Uses the list stashed in onSaveInstanceState, together with its selection,
				// instead of the database result.
				ArrayList items = bundle.getParcelableArrayList("ADAPTER_ITEMS");
				adapter.setItems(items);
				selectedItems = bundle.getParcelableArrayList("SELECT_ITEMS");
				enterEditMode();
				if (selectedItems != null) {
					// Ticks select-all only if every restored row is selected. An empty restored
					// list also counts, since containsAll of an empty list is true.
					setSelectAll(selectedItems.containsAll(items));
				}
				// Clearing it makes any later reload take the plain database path.
				savedState = null;
			}
			emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	public final void setSelectAll(boolean selected) {
		selectAllBox.setChecked(selected);
	}

	@Override
	protected final Object loadData() {
		return BrowserDatabase.getInstance().getBookmarks();
	}

	private void enterEditMode() {
		// The guard makes repeated calls harmless. notifyDataSetChanged rebinds the rows so
		// holders show checkboxes instead of drag handles.
		if (!editMode) {
			editMode = true;
			toolDivider.setVisibility(View.VISIBLE);
			toolLayout.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			doneView.setVisibility(View.VISIBLE);
			menuPager.setPagingEnabled(false);
			menuTabLayout.setEnabled(false);
		}
	}

	public final void exitEditMode() {
		if (editMode) {
			// Unchecking the box fires onCheckedChanged, but the box is not pressed, so the
			// selection is left alone; the explicit clear follows.
			selectAllBox.setChecked(false);
			editMode = false;
			selectedItems.clear();
			toolDivider.setVisibility(View.GONE);
			toolLayout.setVisibility(View.GONE);
			registerFragment();
			doneView.setVisibility(View.GONE);
			menuPager.setPagingEnabled(true);
			menuTabLayout.setEnabled(true);
			((MenuFragment) getParentFragment()).exitEditState();
		}
	}

	@Override
	public final void onThemeChanged() {
		ThemeManager.getInstance().styleCheckBox(activity, selectAllBox);
		// Rebinding makes each holder re-apply the theme in bind.
		adapter.notifyDataSetChanged();
	}

	public final boolean isEditMode() {
		return this.editMode;
	}

	public final boolean tryEnterEditMode() {
		// Edit mode is refused for an empty list, and the caller is told so by the false result.
		if (adapter.getItemCount() == 0) {
			return false;
		}
		enterEditMode();
		// Reflects any selection kept from earlier in the select-all box.
		setSelectAll(selectedItems.containsAll(adapter.getItems()));
		return true;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a user tap on the box counts. setSelectAll also fires this listener, but the box is
		// not pressed then, so those calls never clear or fill the selection.
		if (buttonView.isPressed()) {
			selectedItems.clear();
			if (isChecked) {
				// Selects every current row. notifyDataSetChanged then redraws each row's checkbox
				// from selectedItems.
				selectedItems.addAll(adapter.getItems());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.bookmark_delete) {
			if (selectedItems == null || selectedItems.size() == 0) {
				ToastUtil.show(activity, R.string.select_empty);
			} else {
				DialogParams builder = IntentUtils.buildDialogConfig(activity);
				builder.title = activity.getString(R.string.delete);
				builder.message = activity.getString(R.string.clear_data_warning);
				builder.negativeText = activity.getString(R.string.cancel);
				builder.positiveText = activity.getString(R.string.confirm);
				// Nothing is deleted here; deletion happens only on the positive button, in
				// DeleteConfirmListener.
				builder.positiveListener = new DeleteConfirmListener(this);
				DialogUtils.showDialog(activity, builder);
			}
		}

	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The two lists go to TempObjectStore rather than outState. Only the edit flag goes into
		// the Bundle, and onDataLoaded checks it before using the stored lists.
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("SELECT_ITEMS", selectedItems);
		bundle.putParcelableArrayList("ADAPTER_ITEMS", (ArrayList) adapter.getItems());
		TempObjectStore.put("com.prisario.browser.activity.fragment.FragmentBookmark", bundle);
		outState.putBoolean("CHECK_MODULE", editMode);
	}
}
