/*
 * Shows the files passed in the intent under "key_download_image_list" as a four-column grid of
 * thumbnails and lets the user pick which to download. The shared selectedFiles list is the
 * selection state. Row taps and the select-all button change it, holders read it to draw their
 * check mark, and the toolbar title and select-all control show its size. The download button
 * sends each selected file to DownloadManager on a new thread and closes the screen.
 */
package com.prisario.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.base.BaseActivity;
import com.android.webviewlib.entity.DownloadFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.prisario.common.activity.base.WebBaseActivity;

import h2.SpaceItemDecoration;

import h5.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import m6.DensityUtils;
import m6.ListUtils;

import m2.ThemeManager;

import t2.DownloadManager;

import w2.FileUtils;

import secure.explorer.web.browser.R;

public class SelectDownloadActivity extends WebBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private DownloadAdapter adapter;
    /**
     * Membership is tested with contains and remove, so two DownloadFile objects count as the same
     * file when their equals says so.
     */
    public List<DownloadFile> selectedFiles;

    private LinearLayout selectAllLayout;
    private AppCompatImageView selectAllIcon;
    private TextView selectAllText;
    private LinearLayout downloadLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_download;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The count starts at zero because nothing is selected yet.
        toolbar.setTitle(String.format(getString(R.string.selected_items), 0));

        selectAllLayout = (LinearLayout) findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(this);
        selectAllIcon = (AppCompatImageView) findViewById(R.id.select_all_icon);
        selectAllText = (TextView) findViewById(R.id.select_all_text);
        downloadLayout = (LinearLayout) findViewById(R.id.download);
        downloadLayout.setOnClickListener(this);

        selectedFiles = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // The 4 dp gap is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 4.0f)));
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DownloadAdapter(this);
        recyclerView.setAdapter(adapter);
        loadDownloadList();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    private void loadDownloadList() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the intent has no such extra, setItems receives whatever
            // getParcelableArrayListExtra returns and copies only a list that ListUtils.size
            // reports as non-empty.
            List<DownloadFile> items = intent.getParcelableArrayListExtra("key_download_image_list");
            adapter.setItems(items);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download) {
            // prepareDownload runs before any download call, then one download is queued per
            // selected file with its URL, name and MIME type. finish() follows at once without
            // waiting for the thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.prepareDownload(SelectDownloadActivity.this);
                    for (DownloadFile item : selectedFiles) {
                        DownloadManager.getInstance().download(item.getUrl(), item.getFileName(), item.getMimeType());
                    }
                }
            }).start();
            finish();
        } else if (id == R.id.select_all) {
            // The choice toggles on the counts. For example, 3 of 5 selected becomes all 5, and 5
            // of 5 becomes 0. With no items and none selected the counts are equal, so the list is
            // cleared.
            if (selectedFiles.size() == adapter.getItemCount()) {
                selectedFiles.clear();
            } else {
                selectedFiles.clear();
                selectedFiles.addAll(adapter.getItems());
            }
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
            updateSelectAllState();
            // Every row is rebound so each check mark matches the new selection.
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSelectAllState() {
        // Counts are compared rather than contents. With an empty grid, 0 == 0 shows the
        // deselect-all icon and text.
        boolean selectAll = selectedFiles.size() == adapter.getItemCount();
        selectAllIcon.setImageResource(selectAll ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(selectAll ? R.string.deselect_all : R.string.select_all);
    }

    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Kept final; setItems refills it with the given elements, so the caller's list object is
         * not held.
         */
        private final List<DownloadFile> items;
        private final Activity activity;

        public DownloadAdapter(Activity activity) {
            this.activity = activity;
            this.items = new ArrayList<>();
        }

        public List<DownloadFile> getItems() {
            return items;
        }

        public void setItems(List<DownloadFile> items) {
            this.items.clear();
            if (ListUtils.size(items) > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DownloadViewHolder) {
                // Skips binding a position outside the current list instead of throwing.
                if (position < 0 || position >= ListUtils.size(items)) return;
                DownloadFile item = items.get(position);
                DownloadViewHolder downloadViewHolder = (DownloadViewHolder) holder;
                downloadViewHolder.bind(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_select_download, parent, false);
            return new DownloadViewHolder(activity, view);
        }
    }

    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatImageView image;
        private final FrameLayout checkLayout;
        private final AppCompatCheckBox checkBox;
        private DownloadFile file;
        private final Activity activity;

        public DownloadViewHolder(Activity activity, View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.activity = activity;
            // The image view is looked up with an id from the Material components resources, not
            // this app's R.
            image = (AppCompatImageView) itemView.findViewById(com.google.android.material.R.id.image);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_box);
            checkLayout = (FrameLayout) itemView.findViewById(R.id.check_layout);
        }

        /**
         * The check box and its overlay reflect whether this file is in selectedFiles. The overlay
         * is GONE when it is not, so unselected thumbnails show no frame.
         */
        public void bind(DownloadFile file) {
            this.file = file;
            ViewUtils.tintCheckBox(activity, checkBox, false);
            if (selectedFiles.contains(this.file)) {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
            }
            // Glide must not be started for a destroyed activity
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                Glide.with(activity).load(file.getUrl())
                        .W(R.drawable.prisario_wallpaper)
                        .k(R.drawable.prisario_wallpaper)
                        .priority(Priority.HIGH)
                        .d()
                        .i()
                        .into(image);
            }
        }

        @Override
        public void onClick(View v) {
            // Toggles this one file and updates only this row's views. The select-all control and
            // title count are then refreshed from the new selection size.
            if (selectedFiles.contains(this.file)) {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
                selectedFiles.remove(this.file);
            } else {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
                selectedFiles.add(this.file);
            }
            updateSelectAllState();
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
        }
    }
}
