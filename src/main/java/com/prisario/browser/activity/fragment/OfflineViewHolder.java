/*
 * Row for one offline archive file, showing its name, size and modified time, plus a checkbox in
 * select mode. In select mode a tap toggles the file in the fragment's selectedFiles; otherwise a
 * tap opens the file in ActivityMain. A long press starts select mode, and direct presses on the
 * checkbox change the same selection list.
 */
package com.prisario.browser.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.module.theme.ThemeManager;
import com.lb.library.TimeFormatUtils;
import com.lb.library.ToastUtil;

import java.io.File;

import secure.explorer.web.browser.R;

final class OfflineViewHolder extends RecyclerView.ViewHolder implements OnClickListener, OnLongClickListener, OnCheckedChangeListener
{
	private AppCompatCheckBox	checkBox;
	private TextView			titleView;
	private TextView			descView;
	/**
	 * Set in bind, and read by the click handlers to know which file the row shows.
	 */
	private File				file;
	final OfflineFragment		fragment;

	public OfflineViewHolder(OfflineFragment offlineFragment, View view)
	{
		super(view);
		this.fragment = offlineFragment;
		checkBox = (AppCompatCheckBox) view.findViewById(R.id.item_check);
		titleView = (TextView) view.findViewById(R.id.item_title);
		descView = (TextView) view.findViewById(R.id.item_des);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		checkBox.setOnCheckedChangeListener(this);
		ThemeManager.getInstance().styleCheckBox(offlineFragment.activity, checkBox);
		ThemeManager.getInstance().applyTheme(view);
	}

	@SuppressLint("SetTextI18n")
	public final void bind(File file)
	{
		this.file = file;
		// The checked state is set only in select mode; outside it the box is hidden and keeps
		// whatever state it last had.
		checkBox.setVisibility(fragment.selectMode ? View.VISIBLE : View.GONE);
		if (fragment.selectMode)
		{
			checkBox.setChecked(fragment.selectedFiles.contains(file));
		}
		titleView.setText(file.getName());
		// Size and time are joined with two spaces; the size is formatted with the activity as
		// context.
		descView.setText(Formatter.formatFileSize(fragment.activity, file.length()) + "  " + TimeFormatUtils.formatTime(file.lastModified()));
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
	{
		// Only a finger press on the box changes the selection. The setChecked calls in bind and
		// onClick also fire this listener but are ignored here, so a row tap does not add the file
		// twice.
		if (compoundButton.isPressed())
		{
			if (isChecked)
			{
				fragment.selectedFiles.add(file);
			}
			else
			{
				fragment.selectedFiles.remove(file);
			}
		}
	}

	@Override
	public final void onClick(View view)
	{
		if (fragment.selectMode)
		{
			// The box is flipped first, and its new state decides whether the file is added or
			// removed.
			checkBox.setChecked(!checkBox.isChecked());
			if (checkBox.isChecked())
			{
				fragment.selectedFiles.add(file);
			}
			else
			{
				fragment.selectedFiles.remove(file);
			}
		}
		else
		{
			try
			{
				// Opens the archive by passing its file URI to ActivityMain; any exception is
				// logged and shown as an open-failed toast.
				Intent intent = new Intent(fragment.activity, ActivityMain.class);
				intent.setData(Uri.fromFile(file));
				fragment.startActivity(intent);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ToastUtil.show(fragment.activity, R.string.open_failed);
			}
		}
	}

	@Override
	public final boolean onLongClick(View view)
	{
		// Consumes the long press only when it starts select mode; once select mode is on, it
		// returns false.
		boolean ret = false;
		if (!fragment.selectMode)
		{
			OfflineFragment.enterSelectMode(fragment, file);
			ret = true;
		}
		return ret;
	}
}
