/*
 * One row of the download list, showing a file icon, the name, the size or live progress, an
 * optional remove button and a checkbox used in select mode. bind redraws the row from a
 * DownloadFile plus the owning DownloadFragment's selectMode and selectedFiles. The click,
 * long-click and checkbox handlers also update that same fragment state. A long press outside
 * select mode enters it through DownloadFragment.enterSelectMode. A tap either opens a finished
 * file or toggles its selection.
 */
package com.prisario.browser.activity.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.browser.module.download.DownloadController;
import com.prisario.browser.module.download.DownloadFile;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.IntentUtils;
import com.lb.library.Logger;

import secure.explorer.web.browser.R;

final class DownloadHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
	private AppCompatCheckBox checkBox;
	private ImageView icon;
	private ImageView removeButton;
	private ProgressBar progressBar;
	private TextView titleView;
	private TextView progressText;
	private TextView speedView;
	/**
	 * The file last bound; every handler acts on it.
	 */
	DownloadFile file;
	final DownloadFragment fragment;

	public DownloadHolder(DownloadFragment fragment, View view) {
		super(view);
		this.fragment = fragment;
		checkBox = (AppCompatCheckBox) view.findViewById(R.id.item_check);
		icon = (ImageView) view.findViewById(R.id.item_icon);
		removeButton = (ImageView) view.findViewById(R.id.item_remove);
		progressBar = (ProgressBar) view.findViewById(R.id.item_progress);
		titleView = (TextView) view.findViewById(R.id.item_title);
		progressText = (TextView) view.findViewById(R.id.item_progress_text);
		speedView = (TextView) view.findViewById(R.id.item_speed);

		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		removeButton.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(this);

		ThemeManager.getInstance().styleCheckBox(fragment.activity, checkBox);
		ThemeManager.getInstance().applyTheme(view);
	}

	@SuppressLint("SetTextI18n")
	public final void bind(DownloadFile file) {
		this.file = file;
		if (Logger.enabled) {
			Log.e("CustomDownloadManager", "obtainMessage:" + file.toString());
		}
		checkBox.setVisibility(fragment.selectMode ? View.VISIBLE : View.GONE);
		if (fragment.selectMode) {
			checkBox.setChecked(fragment.selectedFiles.contains(file));
		}

		// The remove button appears only for running downloads and only outside select mode.
		removeButton.setVisibility(!fragment.selectMode && file.isRunning() ? View.VISIBLE : View.GONE);

		titleView.setText(file.getFileName());
		// Pick the file icon from the MIME type
		String mediaType = file.getMediaType();
		int iconRes;
		// A null type, or one matching none of the checks, gets the generic icon. For example,
		// video/mp4 matches the video prefix, while application/pdf falls through to file_other.
		if (mediaType != null) {
			if (mediaType.startsWith("audio")) {
				iconRes = R.drawable.file_audio;
			} else if (mediaType.startsWith("text")) {
				iconRes = R.drawable.file_txt;
			} else if (mediaType.startsWith("video")) {
				iconRes = R.drawable.file_video;
			} else if ("application/vnd.android.package-archive".equals(mediaType)) {
				iconRes = R.drawable.file_apk;
			} else {
				iconRes = R.drawable.file_other;
			}
		} else {
			iconRes = R.drawable.file_other;
		}
		icon.setImageResource(iconRes);
		// A download that is not running shows only its total size. Its progress bar is INVISIBLE
		// rather than GONE, so it keeps its space in the layout.
		if (!file.isRunning()) {
			progressBar.setVisibility(View.INVISIBLE);
			speedView.setVisibility(View.GONE);
			progressText.setText(Formatter.formatFileSize(fragment.activity, file.getTotalSize()));
		} else {

			progressBar.setVisibility(View.VISIBLE);
			speedView.setVisibility(View.VISIBLE);
			progressBar.setProgress(file.getProgressPercent());
			speedView.setText(Formatter.formatFileSize(fragment.activity, file.getSpeed()) + "/s");
			// While running, the text reads as the downloaded size, a slash, then the total size,
			// each formatted for display.
			progressText.setText(Formatter.formatFileSize(fragment.activity, file.getCurrentSize()) + "/"
					+ Formatter.formatFileSize(fragment.activity, file.getTotalSize()));
		}
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only direct taps on the checkbox change selectedFiles. The toggle in onClick and
		// setChecked in bind are not presses.
		if (buttonView.isPressed()) {
			if (isChecked) {
				fragment.selectedFiles.add(file);
			} else {
				fragment.selectedFiles.remove(file);
			}
		}
	}

	@Override
	public final void onClick(View v) {
		if (v == this.removeButton) {

			// A running download first asks for confirmation. Otherwise the download is removed
			// from DownloadController at once, its row is removed at the current adapter position,
			// and the empty state is refreshed.
			if (file.isRunning()) {
				DownloadFragment.showDeleteItemDialog(fragment, file, getAdapterPosition());
			} else {
				DownloadController.getInstance().removeDownload(file);
				fragment.adapter.notifyItemRemoved(getAdapterPosition());
				fragment.updateEmptyState();
			}

		} else {
			if (fragment.selectMode) {
				checkBox.setChecked(!checkBox.isChecked());
				if (checkBox.isChecked()) {
					fragment.selectedFiles.add(file);
				} else {
					fragment.selectedFiles.remove(file);
				}
			} else if (!file.isRunning()) {
				IntentUtils.openFile(fragment.activity, file.getLocalUrl(), file.getMediaType());
			}
		}

	}

	@Override
	public final boolean onLongClick(View v) {
		// The long press is consumed only when it enters select mode, passing this file along; in
		// select mode it returns false.
		if (!fragment.selectMode) {
			DownloadFragment.enterSelectMode(fragment, file);
			return true;
		}
		return false;
	}
}
