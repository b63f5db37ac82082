/*
 * Lists saved offline archives with the same select-mode pattern as the downloads list, plus a
 * send button that shares the checked files. A long press in a row calls enterSelectMode. In
 * select mode the clear button deletes only the checked files instead of clearing everything. Back
 * press or an empty list calls exitSelectMode. selectedFiles and selectMode are read and changed
 * by the row holders and the delete listeners, and each listener ends with updateEmptyState.
 * Selection and mode survive recreation through TempObjectStore and the saved Bundle.
 */
package com.prisario.browser.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.module.archive.WebArchiveManager;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.TempObjectStore;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

public final class OfflineFragment extends BaseFragment implements OnClickListener
{
	// 保存选中的文件列表
	private final String KEY_SELECT_FILE = "KEY_SELECT_FILE";
	/**
	 * Bundle key for selectMode only; the selection list goes to TempObjectStore under
	 * KEY_SELECT_FILE, a different key from the one the downloads fragment uses.
	 */
	private final String KEY_CHECK_MODULE = "KEY_CHECK_MODULE";
	OfflineAdapter adapter;
	private View emptyView;
	TextView clearButton;
	TextView sendButton;
	/**
	 * Checked files. It is final, so the holders and listeners that reach it through this fragment
	 * share one list, which is only cleared in place.
	 */
	final ArrayList selectedFiles = new ArrayList();
	boolean selectMode;

	/**
	 * Static so a row can start select mode with the long-pressed file as its first pick; it does
	 * nothing if select mode is already on.
	 */
	static void enterSelectMode(OfflineFragment fragment, File file)
	{
		if (!fragment.selectMode)
		{
			fragment.activity.findViewById(R.id.intercept_view).setClickable(true);
			fragment.selectMode = true;
			// The send button is shown only in select mode; exitSelectMode and updateEmptyState
			// hide it again.
			fragment.sendButton.setVisibility(View.VISIBLE);
			fragment.clearButton.setText(R.string.delete);
			fragment.selectedFiles.add(file);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_offline;
	}

	@Override
	protected void initViews(View fragmentView, LayoutInflater inflater, Bundle savedInstanceState)
	{
		// Restored before the adapter is created, so the first bind already shows the checked
		// boxes.
		if (savedInstanceState != null)
		{
			List selectedFiles = (List) TempObjectStore.take(KEY_SELECT_FILE);
			if (selectedFiles != null)
			{
				this.selectedFiles.addAll(selectedFiles);
			}
			selectMode = savedInstanceState.getBoolean(KEY_CHECK_MODULE, false);
		}
		RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.offline_recycler);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new OfflineAdapter(this, getLayoutInflater());
		recyclerView.setAdapter(adapter);
		emptyView = fragmentView.findViewById(R.id.offline_empty);
		clearButton = (TextView) fragmentView.findViewById(R.id.offline_clear);
		clearButton.setOnClickListener(this);
		sendButton = (TextView) fragmentView.findViewById(R.id.offline_send);
		sendButton.setOnClickListener(this);
		// Re-applies what enterSelectMode would set; the send button is made visible by
		// updateEmptyState below once the list has items.
		if (selectMode)
		{
			activity.findViewById(R.id.intercept_view).setClickable(true);
			clearButton.setText(R.string.delete);
		}
		// The archive list is loaded only here; after that, changes come from the listeners
		// editing adapter.files.
		adapter.setFiles(WebArchiveManager.getInstance().listArchives());
		updateEmptyState();
		onThemeChanged();
	}

	void updateEmptyState()
	{
		emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
		clearButton.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
		// The send button needs both select mode and at least one item.
		sendButton.setVisibility(selectMode && adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
		if (adapter.getItemCount() <= 0)
		{
			exitSelectMode();
		}
	}

	/**
	 * This runs without checking selectMode, so each call resets the intercept view, both buttons
	 * and the selection; updateEmptyState calls it whenever the list is empty.
	 */
	private void exitSelectMode()
	{
		activity.findViewById(R.id.intercept_view).setClickable(false);
		selectMode = false;
		sendButton.setVisibility(View.GONE);
		clearButton.setText(R.string.clear);
		selectedFiles.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns false when the press only ended select mode, and true when nothing was done here.
	 */
	public boolean handleBackPressed()
	{
		if (selectMode)
		{
			exitSelectMode();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.offline_clear:
			{
				// In select mode, this deletes the checked archives, or shows a toast when none
				// are checked; outside select mode, it asks to confirm clearing every archive.
				if (selectMode)
				{
					if (selectedFiles.isEmpty())
					{
						ToastUtil.show(activity, R.string.select_empty);
					}
					else
					{
						DialogParams buildDialogConfig = IntentUtils.buildDialogConfig(activity);
						buildDialogConfig.title = getString(R.string.delete);
						buildDialogConfig.message = getString(R.string.delete_offline_tip);
						buildDialogConfig.negativeText = getString(R.string.cancel);
						buildDialogConfig.positiveText = getString(R.string.confirm);
						buildDialogConfig.positiveListener = new DeleteOfflineListener(this);
						DialogUtils.showDialog(activity, buildDialogConfig);
					}
				}
				else
				{
					DialogParams buildDialogConfig = IntentUtils.buildDialogConfig(activity);
					buildDialogConfig.title = getString(R.string.clear);
					buildDialogConfig.message = getString(R.string.clear_download_tip);
					buildDialogConfig.negativeText = getString(R.string.cancel);
					buildDialogConfig.positiveText = getString(R.string.confirm);
					buildDialogConfig.positiveListener = new ClearOfflineListener(this);
					DialogUtils.showDialog(activity, buildDialogConfig);
				}
				break;
			}
			case R.id.offline_send:
			{
				// Sharing happens only in select mode with at least one checked file; outside
				// select mode the tap does nothing.
				if (selectMode)
				{
					if (selectedFiles.isEmpty())
					{
						ToastUtil.show(activity, R.string.select_empty);
					}
					else
					{
						IntentUtils.shareFiles(activity, selectedFiles);
					}
				}
				break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// initViews reads this list back only when a saved Bundle is present.
		TempObjectStore.put(KEY_SELECT_FILE, selectedFiles);
		outState.putBoolean(KEY_CHECK_MODULE, selectMode);
	}
}
