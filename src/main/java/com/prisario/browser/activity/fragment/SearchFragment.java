/*
 * Runs the search entry screen: an address field prefilled from the fragment's title argument, a
 * list of past searches, and go and clear buttons. Search history from the database fills the
 * list, and each text change narrows it to entries that contain the typed text, ignoring case. Go,
 * a keyboard action or Enter passes the text to search, which loads it in ActivityMain, saves it
 * to history unless isTrace is on, and removes this fragment.
 */
package com.prisario.browser.activity.fragment;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.database.BackgroundExecutor;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.entity.SearchHistoryItem;
import com.prisario.browser.home.SearchMenu;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

public class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
        SearchHistoryAdapter adapter;
        private RecyclerView historyList;
        private View goView;
	private View clearView;
        private View dividerView;
        Toolbar toolbar;
   	EditText urlEdit;
        /**
         * The full history as loaded; filtering builds new lists from it and leaves it unchanged.
         */
        private List allHistory;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_search;
	}

	@Override
	protected final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
		this.toolbar = (Toolbar) view.findViewById(R.id.top_bar);
		this.toolbar.setNavigationIcon(R.drawable.ic_search_bing);
		SearchMenu.setSearchIcon(this.toolbar);
		this.toolbar.setNavigationOnClickListener(new SearchMenuListener(this));

		this.urlEdit = (EditText) view.findViewById(R.id.main_title_url);
		// Requires arguments carrying a title string.
		this.urlEdit.setText(getArguments().getString("title"));
		this.urlEdit.setFocusable(true);
		this.urlEdit.requestFocus();
		this.urlEdit.setFocusableInTouchMode(true);
		this.urlEdit.setOnEditorActionListener(this);
		KeyboardUtils.showKeyboard(this.urlEdit, this.activity);
		this.historyList = (RecyclerView) view.findViewById(R.id.history_record);
		this.historyList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false));
		this.adapter = new SearchHistoryAdapter(this);
		this.historyList.setAdapter(this.adapter);
		this.goView = view.findViewById(R.id.main_icon_go);
		this.goView.setOnClickListener(this);
		this.clearView = view.findViewById(R.id.main_icon_clear);
		this.clearView.setOnClickListener(this);
		this.dividerView = view.findViewById(R.id.main_title_divider);
		// Buttons are shown here by hand for a prefilled field because the text watcher is added
		// only after the text is set, so onTextChanged does not run for it.
		if (!TextUtils.isEmpty(this.urlEdit.getText())) {
			this.goView.setVisibility(View.VISIBLE);
			this.dividerView.setVisibility(View.VISIBLE);
			this.clearView.setVisibility(View.VISIBLE);
		}
		this.urlEdit.addTextChangedListener(this);
		registerFragment();
		onThemeChanged();
                adjustActionBarMargin(view);
        }
	@Override
	protected final void onDataLoaded(Object data) {
		// Kept whole so that clearing the field can restore the unfiltered list.
		this.allHistory = (List) data;
		this.adapter.setItems(this.allHistory);
	}

	@Override
	public void afterTextChanged(Editable editable) {
 	}

	@Override
	protected final Object loadData() {
		return BrowserDatabase.getInstance().getSearchHistory();
	}

	@Override
 	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
	}

	@Override
 	public final void onThemeChanged() {
		super.onThemeChanged();
		// Colors depend only on night mode, and go and clear share one lighting filter.
		this.urlEdit.setTextColor(ThemeManager.getInstance().isNightMode() ? Color.WHITE : Color.BLACK);
		this.urlEdit.setHintTextColor(ThemeManager.getInstance().isNightMode() ? -11775396 : -5000269);
		LightingColorFilter lightingColorFilter = new LightingColorFilter(!ThemeManager.getInstance().isNightMode() ? -5854029 : -11775396, 1);
		((AppCompatImageView) this.goView).setColorFilter(lightingColorFilter);
		((AppCompatImageView) this.clearView).setColorFilter(lightingColorFilter);
	}
 
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_icon_clear:
			// Emptying the field triggers onTextChanged, which restores the full history and hides
			// the buttons.
			this.urlEdit.setText("");
			return;
		case R.id.main_icon_go:
			search(this.urlEdit.getText().toString());
			return;
		default:
			return;
		}
	}

	@Override
	public void onDestroyView() {
		// Removed before the view goes away so the watcher stops firing on this fragment's views.
		this.urlEdit.removeTextChangedListener(this);
		super.onDestroyView();
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// Accepts the go, done, next, send and search actions, or an Enter key-down event;
		// anything else, such as Enter key-up, returns false so the default handling runs.
		if (actionId != EditorInfo.IME_ACTION_GO && actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_SEND && actionId != EditorInfo.IME_ACTION_SEARCH && (keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN)) {
			return false;
		}
		search(this.urlEdit.getText().toString());
		return true;
	}
 
	@Override
 	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		try {
			// Empty text shows the whole history and hides go, divider and clear.
			if (TextUtils.isEmpty(charSequence)) {
				this.adapter.setItems(this.allHistory);
				this.goView.setVisibility(View.GONE);
				this.dividerView.setVisibility(View.GONE);
				this.clearView.setVisibility(View.GONE);
				return;
			}
			this.goView.setVisibility(View.VISIBLE);
			this.dividerView.setVisibility(View.VISIBLE);
			this.clearView.setVisibility(View.VISIBLE);
			synchronized (SearchHistoryAdapter.class) {
				// Keeps non-empty entries that contain the text once both are upper-cased in the
				// default locale, so typing news matches Latest News.
				ArrayList arrayList = new ArrayList();
				for (String entry : (List<String>) this.allHistory) {
					if (!TextUtils.isEmpty(entry) && entry.toUpperCase().contains(charSequence.toString().toUpperCase())) {
						arrayList.add(entry);
					}
				}
				this.adapter.setItems(arrayList);
			}
		} catch (NullPointerException e) {
            e.printStackTrace();
        }
	}

 	public final void search(String url) {
		ActivityMain activityMain = (ActivityMain) this.activity;
 		 // The URL is loaded as typed, while the saved title is trimmed.
 		 activityMain.loadUrl(url);
		KeyboardUtils.hideKeyboard(this.urlEdit, this.activity);
		// History is written only when isTrace is false, by handing a SearchHistorySaver to
		// BackgroundExecutor.
		if (!SettingsManager.getInstance().isTrace()) {
			SearchHistoryItem item = new SearchHistoryItem();
			item.setTitle(url.trim());
			item.setTime(System.currentTimeMillis());
			item.resetCount();
			BackgroundExecutor.execute(new SearchHistorySaver(this, item));
		}
		// The fragment removes itself once the search has started.
		activityMain.getSupportFragmentManager().beginTransaction().remove(this).commit();
	}
}
