/*
 * Shows the files passed in the launching intent as a four-column grid, lets the user tick some of
 * them, and downloads the ticked ones. The adapter owns the full list from the
 * "key_download_image_list" extra. selectedFiles holds the ticked subset and is shared by the
 * holders, the select-all toggle and the download action. Each selection change updates the
 * toolbar count and the select-all button. Tapping download hands the selection to FileDownloader
 * on a background thread and closes the screen.
 */
package com.prisario.browser.activity;

import a3.FileDownloader;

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
import com.prisario.browser.activity.base.WebBaseActivity;

import e3.DownloadUtils;

import n2.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import r6.CollectionUtils;
import r6.DensityUtil;

import s2.SkinManager;

import secure.explorer.web.browser.R;

import v5.ThemeHelper;

public class SelectDownloadActivity extends WebBaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private LinearLayout selectAllLayout;
    private AppCompatImageView selectAllIcon;
    private TextView selectAllText;
    private LinearLayout downloadLayout;
    private DownloadAdapter adapter;
    /**
     * Ticked files in the order they were tapped. Holders, select-all and the download thread all
     * read this list, and membership is tested with List.contains.
     */
    public List<DownloadFile> selectedFiles;

    /**
     * Needs the adapter to exist already. Without an intent the adapter keeps its empty list.
     */
    private void loadDownloadImages() {
        Intent intent = getIntent();
        if (intent != null) {
            adapter.setDownloads(intent.getParcelableArrayListExtra("key_download_image_list"));
        }
    }

    private void updateSelectAllButton() {
        // Compares counts only. With 3 files and 3 ticked the button offers deselect. An empty
        // grid with nothing ticked also counts as all selected.
        boolean allSelected = selectedFiles.size() == adapter.getItemCount();

        selectAllIcon.setImageResource(allSelected ? R.drawable.ic_deselect_all : R.drawable.ic_select_all);
        selectAllText.setText(allSelected ? R.string.deselect_all : R.string.select_all);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_download;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title starts at a count of 0, formatted into the selected_items string.
        toolbar.setTitle(String.format(getString(R.string.selected_items), 0));

        selectAllLayout = findViewById(R.id.select_all);
        selectAllLayout.setOnClickListener(this);

        selectAllIcon = findViewById(R.id.select_all_icon);
        selectAllText = findViewById(R.id.select_all_text);

        downloadLayout = findViewById(R.id.download);
        downloadLayout.setOnClickListener(this);

        selectedFiles = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Four columns, with a 4dp gap converted to pixels and applied by GridSpaceDecoration.
        GridLayoutManager layout = new GridLayoutManager(this, 4);
        recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(this, 4f)));
        recyclerView.setLayoutManager(layout);
        adapter = new DownloadAdapter(this);
        recyclerView.setAdapter(adapter);
        loadDownloadImages();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.download: {
                // DownloadUtils.prepare and the download loop run on a new thread, while finish()
                // below closes the screen at once without waiting.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadUtils.prepare(SelectDownloadActivity.this);
                        for (DownloadFile file : selectedFiles) {
                            FileDownloader.getInstance().download(file.getUrl(), file.getTitle(), file.getMimeType());
                        }
                    }
                }).start();
                finish();
            }
            break;
            case R.id.select_all: {
                // If every item is ticked the selection is cleared; otherwise it is replaced by
                // all adapter items, so a partial selection becomes a full one.
                if (selectedFiles.size() == adapter.getItemCount()) {
                    selectedFiles.clear();
                } else {
                    // Clearing first stops files that were already ticked from being added twice.
                    selectedFiles.clear();
                    selectedFiles.addAll(adapter.getDownloads());
                }
                toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
                updateSelectAllButton();
                // A full rebind makes every visible holder show its check state from the new
                // selection.
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SkinManager.getInstance().tintToolbar(toolbar);
    }

    /**
     * One grid cell. bindFile shows the file's check state from selectedFiles and loads its URL
     * into the image. A tap flips the file's membership in selectedFiles and refreshes the toolbar
     * and the select-all button without a rebind.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatImageView imageView;
        private final AppCompatCheckBox checkBox;
        private final FrameLayout checkLayout;
        private final Activity activity;
        /**
         * The file from the last bind. onClick toggles this file, so it changes whenever the
         * holder is reused for another position.
         */
        private DownloadFile file;

        public DownloadViewHolder(Activity activity, View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.activity = activity;
            this.imageView = itemView.findViewById(com.google.android.material.R.id.image);
            this.checkBox = itemView.findViewById(R.id.check_box);
            this.checkLayout = itemView.findViewById(R.id.check_layout);
        }

        public void bindFile(DownloadFile file) {
            this.file = file;

            // Checkbox tint is reapplied on every bind.
            ThemeHelper.tintCheckBox(activity, checkBox, false);

            if (selectedFiles.contains(this.file)) {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
            }

            // The image is loaded only when the activity is a BaseActivity that is not yet
            // destroyed.
            if (activity instanceof BaseActivity && !((BaseActivity) activity).isDestroyed()) {
                Glide.with(activity)
                        .p(file.getUrl())
                        .W(R.drawable.prisario_wallpaper)
                        .k(R.drawable.prisario_wallpaper)
                        .priority(Priority.HIGH)
                        .e()
                        .i()
                        .into(imageView);
            }
        }

        @Override
        public void onClick(View v) {
            if (selectedFiles.contains(file)) {
                checkBox.setChecked(false);
                checkLayout.setVisibility(View.GONE);
                selectedFiles.remove(file);
            } else {
                checkBox.setChecked(true);
                checkLayout.setVisibility(View.VISIBLE);
                selectedFiles.add(file);
            }
            updateSelectAllButton();
            toolbar.setTitle(String.format(getString(R.string.selected_items), selectedFiles.size()));
        }
    }

    /**
     * Keeps its own list, which setDownloads fills and holders read by position. getDownloads
     * hands out that same list, which select-all copies into the selection.
     */
    private class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final List<DownloadFile> downloads;

        public DownloadAdapter(Activity activity) {
            this.activity = activity;
            this.downloads = new ArrayList<>();
        }

        public List<DownloadFile> getDownloads() {
            return downloads;
        }

        /**
         * Clears and then copies, so calling it twice with the same list does not duplicate
         * entries. A list of size 0 leaves it empty.
         */
        public void setDownloads(List<DownloadFile> downloads) {
            this.downloads.clear();
            if (CollectionUtils.getSize(downloads) > 0) {
                this.downloads.addAll(downloads);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return downloads.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DownloadViewHolder) {
                // A position outside the list binds nothing, leaving that holder as it was.
                if (position >= 0 && position < CollectionUtils.getSize(downloads)) {
                    ((DownloadViewHolder) holder).bindFile(downloads.get(position));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DownloadViewHolder(activity, activity.getLayoutInflater()
                    .inflate(R.layout.item_select_download, parent, false));
        }
    }
}
