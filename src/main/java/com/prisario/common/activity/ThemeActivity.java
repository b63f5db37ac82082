/*
 * Lets the user pick a browser skin from three grids: a main grid of built-in picture skins
 * followed by user-added images, a grid of default skins and a grid of color skins. initView
 * builds all three grids, then onLoadData fills the main grid through loadSkins on a background
 * task, while the other two are filled directly from the skin config. Every choice goes through
 * ThemeManager.setSkin and setSkinType, after which the visible holders of all grids are refreshed
 * so their selection marks agree. Adding a skin runs a permission check, the image picker (request
 * 1100), then CropImageActivity (request 1101), with the crop target kept in cropOutputPath
 * between the two results.
 */
package com.prisario.common.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.common.activity.base.WebBaseActivity;

import task.AsyncLoader;
import task.LoadCallback;
import task.LoadTask;
import task.TaskContext;

import ui.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import adapter.SkinAdapter;

import utils.PathUtils;
import utils.ToastUtils;

import theme.ThemeManager;

import menu.OptionMenu;

import storage.StorageManager;

import media.ImagePicker;
import media.PermissionHelper;

import data.DataManager;

import config.AppConfig;

import dialog.DialogUtils;

import secure.explorer.web.browser.R;

public class ThemeActivity extends WebBaseActivity {

    /**
     * Folder that receives cropped custom skins, chosen once in the static block from the storage
     * mode.
     */
    public static final String SKIN_DIRECTORY;
    private OptionMenu contextMenu;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private GridLayoutManager recyclerLayoutManager;
    private SkinAdapter recyclerAdapter;
    /**
     * Target file of the crop in progress. It is set when the picker returns and read again when
     * the cropper returns with RESULT_OK, so it must stay untouched between those two results.
     */
    private String cropOutputPath;
    private RecyclerView defaultRecycler;
    private GridLayoutManager defaultLayoutManager;
    private SkinAdapter defaultAdapter;
    private RecyclerView colorRecycler;
    private GridLayoutManager colorLayoutManager;
    private SkinAdapter colorAdapter;
    /**
     * Adapter position of the current skin in the main grid, offset by the adapter's default
     * count. It is updated after each load and on each tap in the main grid.
     */
    private int selectedPosition;

    static {
        // With scoped storage the skins live under the app's own directory; otherwise they go in a
        // fixed folder on shared external storage.
        boolean exists = StorageManager.getInstance().isScopedStorage();
        SKIN_DIRECTORY = exists ? PathUtils.getAppDirectory() + "Skin/"
                : Environment.getExternalStorageDirectory().getPath() + "/WebBrowser/CustomSkin/secure.explorer.web.browser/";
    }

    /**
     * Rebuilds the main grid's list off the main thread: built-in picture skins come first, each
     * prefixed with skinPathPrefix, then the custom skins stored by DataManager. It runs on first
     * load and again after a skin is added or deleted.
     */
    private void loadSkins() {
        AsyncLoader.with(this).setTask(new LoadTask<ThemeActivity, Void, Void, List<String>>() {

            @Override
            public List<String> doInBackground(ThemeActivity target, TaskContext<Void> taskContext, Void... voids) {
                // A null target means the activity is no longer available, so nothing is built.
                if (target == null) {
                    return null;
                }
                try {
                    List<String> list = new ArrayList<>();
                    for (String url : ThemeManager.getInstance().getSkinConfig().pictureSkins) {
                        list.add(ThemeManager.getInstance().getSkinConfig().skinPathPrefix + url);
                    }
                    list.addAll(DataManager.getInstance().getCustomSkins());
                    return list;
                } catch (Exception e) {
                    return null;
                }
            }
        }).setCallback(new LoadCallback<ThemeActivity, List<String>>() {
            @Override
            public void onPostExecute(ThemeActivity target, List<String> result) {
                // An empty or missing list leaves the grid and selectedPosition unchanged.
                if (target != null && result != null && result.size() != 0) {
                    target.recyclerAdapter.setData(result);
                    // Example: with list [a, b, c], current skin b and a default count of 1, the
                    // position is 1 + 1 = 2.
                    selectedPosition = result.indexOf(ThemeManager.getInstance().getCurrentSkin()) + recyclerAdapter.getDefaultCount();
                    target.recyclerAdapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(selectedPosition);
                    // The other two grids only need their marks redrawn, since a reload can change
                    // which skin is current.
                    refreshHolders(defaultRecycler);
                    refreshHolders(colorRecycler);
                }
            }
        }).execute();
    }

    /**
     * All three grids are refreshed because choosing a skin in one grid must clear the mark shown
     * in the others.
     */
    private void refreshAllHolders() {
        refreshHolders(recyclerView);
        refreshHolders(defaultRecycler);
        refreshHolders(colorRecycler);
    }

    /**
     * Walks only the child views currently attached to the RecyclerView and asks each SkinHolder
     * to refresh itself, without rebinding data or notifying the adapter. A null recycler is
     * skipped, which covers grids whose views are absent from the layout.
     */
    private void refreshHolders(RecyclerView recycler) {
        if (recycler == null) {
            return;
        }
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (child == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = recycler.getChildViewHolder(child);
            if (holder instanceof SkinAdapter.SkinHolder) {
                ((SkinAdapter.SkinHolder) holder).refresh();
            }
        }
    }

    /**
     * Builds the color grid from the config's colorSkins, using the same prefix and span count as
     * the main grid. It returns early when the layout has no such view, which leaves
     * colorLayoutManager null.
     */
    private void setupColorRecycler() {
        colorRecycler = findViewById(R.id.recycler_color);
        if (colorRecycler == null) {
            return;
        }
        colorLayoutManager = new GridLayoutManager(this, ThemeManager.getInstance().getSkinConfig().getSpanCount());
        colorRecycler.setLayoutManager(colorLayoutManager);
        ViewUtils.setupGrid(this, colorRecycler);
        colorAdapter = new SkinAdapter(this);
        List<String> colorList = new ArrayList<>();
        for (String s : ThemeManager.getInstance().getSkinConfig().colorSkins) {
            colorList.add(ThemeManager.getInstance().getSkinConfig().skinPathPrefix + s);
        }
        colorAdapter.setData(colorList);
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(int recyclerViewId, View view, int position) {
            }

            @Override
            public void onItemClick(int recyclerViewId, View view, int position) {
                ThemeManager.getInstance().setSkin(colorAdapter.getItem(position));
                // A color choice is stored with skin type 999, the same type used for default
                // skins, menu choices and freshly cropped images.
                ThemeManager.getInstance().setSkinType(999);
                refreshAllHolders();
            }
        });
    }

    /**
     * Built the same way as the color grid but fed from defaultSkins. A missing view leaves
     * defaultLayoutManager null, which onConfigurationChanged checks for.
     */
    private void setupDefaultRecycler() {
        defaultRecycler = findViewById(R.id.recycler_default);
        if (defaultRecycler == null) {
            return;
        }
        defaultLayoutManager = new GridLayoutManager(this, ThemeManager.getInstance().getSkinConfig().getSpanCount());
        defaultRecycler.setLayoutManager(defaultLayoutManager);
        ViewUtils.setupGrid(this, defaultRecycler);
        defaultAdapter = new SkinAdapter(this);
        List<String> defaultList = new ArrayList<>();
        for (String s : ThemeManager.getInstance().getSkinConfig().defaultSkins) {
            defaultList.add(ThemeManager.getInstance().getSkinConfig().skinPathPrefix + s);
        }
        defaultAdapter.setData(defaultList);
        defaultRecycler.setAdapter(defaultAdapter);
        defaultAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(int recyclerViewId, View view, int position) {
            }

            @Override
            public void onItemClick(int recyclerViewId, View view, int position) {
                ThemeManager.getInstance().setSkin(defaultAdapter.getItem(position));
                ThemeManager.getInstance().setSkinType(999);
                refreshAllHolders();
            }
        });
    }


    /**
     * Shows a two-item menu for the main-grid entry at the given position. Any menu still on
     * screen is dismissed first, so only one is open at a time. Option 0 applies the skin and
     * option 1 deletes it.
     */
    private void showSkinMenu(int position) {
        if (contextMenu != null && contextMenu.isShowing()) {
            contextMenu.dismiss();
        }
        contextMenu = new OptionMenu(this, new int[]{R.string.setting_wallpaper, R.string.delete});
        contextMenu.setOnItemSelectedListener(new OptionMenu.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int option) {
                switch (option) {
                    case 0:
                        ThemeManager.getInstance().setSkin(recyclerAdapter.getItem(position));
                        ThemeManager.getInstance().setSkinType(999);
                        refreshAllHolders();
                        break;
                    case 1:
                        // If the deleted skin was in use, the config's default skin and default
                        // type take its place, so the theme does not keep pointing at the removed
                        // entry.
                        DataManager.getInstance().deleteSkin(recyclerAdapter.getItem(position));
                        if (recyclerAdapter.getItem(position).equals(ThemeManager.getInstance().getCurrentSkin())) {
                            ThemeManager.getInstance().setSkin(ThemeManager.getInstance().getSkinConfig().defaultSkin);
                            ThemeManager.getInstance().setSkinType(ThemeManager.getInstance().getSkinConfig().defaultSkinType);
                        }
                        // Reloading rebuilds the list without the deleted entry and recomputes
                        // selectedPosition.
                        loadSkins();
                        break;
                }
            }
        });
        contextMenu.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        loadSkins();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppConfig.setThemeEditing(true);
        toolbar = findViewById(R.id.theme_tb);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View selectButton = findViewById(R.id.pick_image);
        ViewUtils.adjustSpace(findViewById(R.id.app_wall_space), selectButton);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the image permission the picker stays closed and a request is made
                // instead. Its outcome is handled in onPermissionsGranted or onPermissionsDenied.
                if (PermissionHelper.hasPermission(ThemeActivity.this, "image")) {
                    ImagePicker.pickImage(ThemeActivity.this, 1100);
                } else {
                    PermissionHelper.requestPermission(ThemeActivity.this, 1);
                }
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerLayoutManager = new GridLayoutManager(this, ThemeManager.getInstance().getSkinConfig().getSpanCount());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        ViewUtils.setupGrid(this, recyclerView);
        recyclerAdapter = new SkinAdapter(this);
        ViewUtils.applyHeader(recyclerAdapter);
        ViewUtils.applyFooter(recyclerAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        // Item type 100 is a skin entry, 101 opens the image picker
        recyclerAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(int recyclerViewId, View view, int position) {
                if (recyclerViewId == 100) {
                    // Long presses open the menu only when the item type is at least
                    // pictureSkins.length; any lower type is ignored.
                    if (recyclerAdapter.getItemType(position) >= ThemeManager.getInstance().getSkinConfig().pictureSkins.length) {
                        showSkinMenu(position);
                    }
                }
            }

            @Override
            public void onItemClick(int recyclerViewId, View view, int position) {
                switch (recyclerViewId) {
                    case 100:
                        ThemeManager.getInstance().setSkin(recyclerAdapter.getItem(position));
                        // Unlike the other grids and the menu, a tap here stores the item's own
                        // type as the skin type.
                        ThemeManager.getInstance().setSkinType(recyclerAdapter.getItemType(position));
                        selectedPosition = position;
                        refreshAllHolders();
                        break;
                    case 101:
                        if (PermissionHelper.hasPermission(ThemeActivity.this, "image")) {
                            ImagePicker.pickImage(ThemeActivity.this, 1100);
                        } else {
                            PermissionHelper.requestPermission(ThemeActivity.this, 1);
                        }
                        break;
                }
            }
        });
        setupDefaultRecycler();
        setupColorRecycler();
    }

    @Override
    public void onUpdateToolbar() {
        super.onUpdateToolbar();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 3002 is handled. A denial shows PermissionHelper's dialog, and a grant
        // opens the picker straight away.
        if (requestCode == 3002) {
            DialogUtils.show(this, PermissionHelper.createPermissionDialog(this, 1));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 3002) {
            ImagePicker.pickImage(this, 1100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1100:
                if (data != null) {
                    // An empty resolved path means the picked image cannot be used, so a toast is
                    // shown and no crop starts.
                    if (TextUtils.isEmpty(ImagePicker.getPath(this, data.getData()))) {
                        ToastUtils.show(this, R.string.skin_result_null);
                        return;
                    }
                    Bundle bundle = new Bundle();
                    File file;
                    // The current time in milliseconds names the file, so each crop gets its own
                    // path in SKIN_DIRECTORY.
                    cropOutputPath = SKIN_DIRECTORY + System.currentTimeMillis();
                    file = new File(SKIN_DIRECTORY);
                    // Stops silently when the folder neither exists nor can be created, so no crop
                    // is started.
                    if (!file.exists() && !file.mkdirs()) {
                        return;
                    }
                    // The cropper receives its output location in the "output" extra and the
                    // picked image as the intent's data.
                    bundle.putParcelable("output",
                            Uri.fromFile(new File(cropOutputPath)));
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtras(bundle);
                    intent.setData(data.getData());
                    startActivityForResult(intent, 1101);
                }
                break;
            case 1101:
                switch (resultCode) {
                    case RESULT_OK:
                        // Only RESULT_OK saves the crop; any other result leaves the skins
                        // untouched. The new image is registered, applied, and the main grid
                        // reloaded so that it appears and is marked.
                        DataManager.getInstance().addSkin(cropOutputPath);
                        ThemeManager.getInstance().setSkin(cropOutputPath);
                        ThemeManager.getInstance().setSkinType(999);
                        loadSkins();
                        break;
                }
                break;
            // On return from request 3003, the picker reopens only if the image permission is now
            // held.
            case 3003:
                if (PermissionHelper.hasPermission(this, "image")) {
                    ImagePicker.pickImage(this, 1100);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Span counts are re-read from the config on each configuration change. The default and
        // color managers are null-checked because their setup may have returned early.
        recyclerLayoutManager.setSpanCount(ThemeManager.getInstance().getSkinConfig().getSpanCount());
        if (defaultLayoutManager != null) {
            defaultLayoutManager.setSpanCount(ThemeManager.getInstance().getSkinConfig().getSpanCount());
        }
        if (colorLayoutManager != null) {
            colorLayoutManager.setSpanCount(ThemeManager.getInstance().getSkinConfig().getSpanCount());
        }
        // Only the main adapter is notified here.
        recyclerAdapter.notifyDataSetChanged();
    }
}
