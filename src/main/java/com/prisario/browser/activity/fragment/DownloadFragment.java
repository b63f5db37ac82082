/*
 * Shows the download list in a RecyclerView, with a bottom button that clears everything in normal
 * mode and deletes the checked items in select mode. Rows start select mode through
 * enterSelectMode; it ends through exitSelectMode on back press or when the list becomes empty.
 * selectedFiles and selectMode are the state shared with the adapter and the dialog listeners, and
 * each listener ends by calling updateEmptyState. The selection and the mode survive recreation
 * through TempObjectStore and the saved Bundle.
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
import com.prisario.browser.module.download.DownloadController;
import com.prisario.browser.module.download.DownloadFile;
import com.prisario.browser.module.download.DownloadUpdateListener;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.TempObjectStore;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

/**
 * Lists downloads, with a select mode for deleting several at once. It listens to the download
 * controller so onDownloadUpdated can rebind rows as downloads change.
 */
public final class DownloadFragment extends BaseFragment implements OnClickListener, DownloadUpdateListener
{
	// 保存选中的文件列表
	private final String KEY_SELECT_FILE = "com.prisario.browser.activity.fragment.DownloadFragment.KEY_SELECT_FILE";
	/**
	 * Bundle key for selectMode only; the selection list itself goes through TempObjectStore under
	 * KEY_SELECT_FILE.
	 */
	private final String KEY_CHECK_MODULE = "KEY_CHECK_MODULE";
	DownloadAdapter adapter;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private View emptyView;
	TextView clearButton;
	/**
	 * Files checked in select mode. It is final, so the delete listener reaching it through this
	 * fragment always works on the same list, which is only emptied in place.
	 */
	final ArrayList selectedFiles = new ArrayList();
	boolean selectMode;

	/**
	 * Static so a row can call it with the fragment. It does nothing if select mode is already on;
	 * otherwise the pressed file becomes the first selection and every row is redrawn for the new
	 * mode.
	 */
	static void enterSelectMode(DownloadFragment fragment, DownloadFile file)
	{
		if (!fragment.selectMode)
		{
			// The intercept view stays clickable for the whole of select mode and is reset in
			// exitSelectMode.
			fragment.activity.findViewById(R.id.intercept_view).setClickable(true);
			fragment.selectMode = true;
			fragment.clearButton.setText(R.string.delete);
			fragment.selectedFiles.add(file);
			fragment.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the delete confirmation for a single row, passing the position along so
	 * DeleteDownloadItemListener can animate just that row out.
	 */
	static void showDeleteItemDialog(DownloadFragment fragment, DownloadFile file, int position)
	{
		DialogParams buildDialogConfig = IntentUtils.buildDialogConfig(fragment.activity);
		buildDialogConfig.title = fragment.getString(R.string.delete);
		buildDialogConfig.message = fragment.getString(R.string.delete_downloading_tip);
		buildDialogConfig.negativeText = fragment.getString(R.string.cancel);
		buildDialogConfig.positiveText = fragment.getString(R.string.confirm);
		buildDialogConfig.positiveListener = new DeleteDownloadItemListener(fragment, file, position);
		DialogUtils.showDialog(fragment.activity, buildDialogConfig);
	}

	/**
	 * Shows the empty view at zero items and the clear button above zero; reaching zero also
	 * leaves select mode, so an empty list is never left in it.
	 */
	void updateEmptyState()
	{
		emptyView.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
		clearButton.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
		if (adapter.getItemCount() <= 0)
		{
			exitSelectMode();
		}
	}

	/**
	 * Guarded by selectMode, so a second call, or a call from updateEmptyState outside select
	 * mode, changes nothing.
	 */
	private void exitSelectMode()
	{
		if (selectMode)
		{
			activity.findViewById(R.id.intercept_view).setClickable(false);
			selectMode = false;
			clearButton.setText(R.string.clear);
			selectedFiles.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_download;
	}

	@Override
	protected void initViews(View fragmentView, LayoutInflater inflater, Bundle savedInstanceState)
	{
		// On recreation, the selection is restored before the adapter is built, so the first bind
		// already sees it; if no list is stored, the selection stays empty.
		if (savedInstanceState != null)
		{
			List selectedFiles = (List) TempObjectStore.take(KEY_SELECT_FILE);
			if (selectedFiles != null)
			{
				this.selectedFiles.addAll(selectedFiles);
			}
			selectMode = savedInstanceState.getBoolean(KEY_CHECK_MODULE, false);
		}
		recyclerView = (RecyclerView) fragmentView.findViewById(R.id.download_recycler);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new DownloadAdapter(this, getLayoutInflater());
		recyclerView.setAdapter(adapter);
		emptyView = fragmentView.findViewById(R.id.download_empty);
		clearButton = (TextView) fragmentView.findViewById(R.id.download_clear);
		clearButton.setOnClickListener(this);
		// Re-applies what enterSelectMode would have set, because that method is not run again on
		// recreation.
		if (selectMode)
		{
			activity.findViewById(R.id.intercept_view).setClickable(true);
			clearButton.setText(R.string.delete);
		}
		// updateEmptyState has to come after setItems because it reads the item count.
		adapter.setItems(DownloadController.getInstance().getDownloads());
		updateEmptyState();
		onThemeChanged();
		// Registered last, once adapter and layoutManager exist, because onDownloadUpdated uses both.
		// Removed again in onDestroyView.
		DownloadController.getInstance().addListener(this);
	}

	@Override
	public void onDownloadUpdated(DownloadFile file)
	{
		// Returns early when there are no rows or no file to match.
		if (adapter.getItemCount() == 0 || file == null)
		{
			return;
		}
		// Walks the visible positions, first through last, inclusive. Only the first holder whose file equals
		// the given one is rebound, and null holders are skipped.
		int n = layoutManager.findFirstVisibleItemPosition();
		while (n <= layoutManager.findLastVisibleItemPosition())
		{
			DownloadHolder holder = (DownloadHolder) recyclerView.findViewHolderForLayoutPosition(n);
			if (holder != null && file.equals(holder.file))
			{
				holder.bind(file);
				break;
			}
			++n;
		}

	}

	/**
	 * Returns false when the press was used to leave select mode, and true when this fragment did
	 * nothing with it.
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
		// In select mode, the button deletes the checked files, or shows a toast when none are
		// checked; otherwise it offers to clear the whole list.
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
				buildDialogConfig.message = getString(R.string.delete_download_tip);
				buildDialogConfig.negativeText = getString(R.string.cancel);
				buildDialogConfig.positiveText = getString(R.string.confirm);
				buildDialogConfig.positiveListener = new DeleteDownloadListener(this);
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
			buildDialogConfig.positiveListener = new ClearDownloadListener(this);
			DialogUtils.showDialog(activity, buildDialogConfig);
		}
	}

	@Override
	public void onDestroyView()
	{
		// Unregistered before the view is destroyed so onDownloadUpdated is not called on views that no
		// longer exist.
		DownloadController.getInstance().removeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The list goes to TempObjectStore rather than into the Bundle; initViews reads it back
		// only when a saved Bundle is present.
		TempObjectStore.put(KEY_SELECT_FILE, selectedFiles);
		outState.putBoolean(KEY_CHECK_MODULE, selectMode);
	}
}
