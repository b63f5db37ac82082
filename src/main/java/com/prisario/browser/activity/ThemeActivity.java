/*
 * Lets the user pick the app skin from three grids and add their own skin by picking and cropping
 * an image. The main grid lists the config's image skins followed by the user's custom skins,
 * built on a background task. The default and color grids are filled directly from config. Every
 * pick writes a path and an index into the SkinManager singleton, then redraws the visible cells
 * of all grids so their checked state follows. A new skin goes from the image picker to
 * CropImageActivity (request 1101), then is saved as a custom skin, selected, and the main list is
 * reloaded.
 */
package com.prisario.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.SkinAdapter;

import com.prisario.browser.activity.base.WebBaseActivity;

import dialog.DialogBuilder;

import helper.LayoutUtil;
import helper.PermissionUtil;
import helper.ThemeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.HomeItemManager;

import popup.ListPopupMenu;

import secure.explorer.web.browser.R;

import skin.SkinManager;

import statusbar.StatusBarUtil;

import storage.StorageHelper;

import task.TaskAction;
import task.TaskProgress;
import task.TaskResult;
import task.TaskRunner;

import utils.AppManager;
import utils.PathUtil;
import utils.ToastUtil;

public class ThemeActivity extends WebBaseActivity {
    // Directory where cropped custom skin images are stored.
    public static final String SKIN_DIR = StorageHelper.getInstance().isScopedStorage() ? PathUtil.getAppDir() + "Skin/"
            : Environment.getExternalStorageDirectory().getPath() + "/WebBrowser/CustomSkin/secure.explorer.web.browser/";

    private Toolbar toolbar;
    private RecyclerView recyclerView, colorRecyclerView, defaultRecyclerView;
    private SkinAdapter recyclerAdapter, defaultAdapter, colorAdapter;
    private GridLayoutManager recyclerLayoutManager, defaultLayoutManager, colorLayoutManager;
    private ActivityResultLauncher<String> pickImageLauncher;
    private ListPopupMenu skinPopupMenu;

    /**
     * Adapter position of the current skin in the main grid, header rows included, as set by
     * loadSkinList or a tap.
     */
    private int selectedSkinPosition;
    /**
     * Set just before CropImageActivity is launched, and read back when request 1101 returns, so
     * the same path is both the crop target and the saved custom skin.
     */
    private String cropOutputPath;

    /**
     * Callback of the GetContent launcher, which delivers a null Uri when the user backs out of
     * the picker; that case simply returns. The crop output is named by the current milliseconds,
     * so each crop gets a new file instead of overwriting an earlier skin.
     */
    private void startCropImage(Uri data) {
        if (data == null) {
            return;
        }
        Bundle bundle = new Bundle();
        cropOutputPath = SKIN_DIR + System.currentTimeMillis();
        File file = new File(SKIN_DIR);
        // The directory is created only when missing; if that fails, no crop is started and the
        // user sees the same toast as for an unreadable image.
        if (!file.exists() && !file.mkdirs()) {
            ToastUtil.show(this, R.string.skin_result_null);
            return;
        }
        bundle.putParcelable(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropOutputPath)));
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtras(bundle);
        intent.setData(data);
        startActivityForResult(intent, 1101);
    }

    /**
     * Returns true only when the launcher was registered in initView (app and device both at API
     * 33 or higher). On false, callers fall back to the permission check and ThemeUtil.pickImage
     * with request 1100.
     */
    private boolean pickImageFromGallery() {
        if (pickImageLauncher != null) {
            pickImageLauncher.launch("image/*");
            return true;
        }
        return false;
    }

    /**
     * Builds the list off the main thread: full paths of the config's image skins in config order,
     * then the custom skins. Because built-ins come first, a list index at or above
     * imageSkins.length is a custom skin, which the long-click rule relies on.
     */
    private void loadSkinList() {
        TaskRunner.with(this).doInBackground(new TaskAction<ThemeActivity, Void, Void, List<String>>() {
            @Override
            public List<String> run(ThemeActivity target, TaskProgress<Void> progress, Void... tasks) {
                if (target == null) {
                    return null;
                }
                try {
                    List<String> skinList = new ArrayList<>();
                    for (String skin : SkinManager.getInstance().getConfig().imageSkins) {
                        skinList.add(SkinManager.getInstance().getConfig().skinPathPrefix + skin);
                    }
                    skinList.addAll(HomeItemManager.getInstance().getCustomSkins());
                    return skinList;
                } catch (Exception e) {
                    return null;
                }
            }
        }).onPostExecute(new TaskResult<ThemeActivity, List<String>>() {
            @Override
            public void onResult(ThemeActivity target, List<String> skinList) {
                if (target == null || skinList == null || skinList.size() == 0) {
                    return;
                }
                target.recyclerAdapter.setData(skinList);
                // indexOf gives -1 when the current skin is not in this list, for example a color
                // or default skin, so the position becomes headerCount - 1. With one header and
                // the current skin at list index 2, the position is 3.
                selectedSkinPosition = skinList.indexOf(SkinManager.getInstance().getSkinPath()) + recyclerAdapter.getHeaderCount();
                target.recyclerAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(selectedSkinPosition);
                // The main grid was already rebound by notifyDataSetChanged, so only the other two
                // grids need their visible cells redrawn.
                refreshVisibleHolders(defaultRecyclerView);
                refreshVisibleHolders(colorRecyclerView);
            }
        }).execute();
    }

    private void refreshAllSkinViews() {
        refreshVisibleHolders(recyclerView);
        refreshVisibleHolders(defaultRecyclerView);
        refreshVisibleHolders(colorRecyclerView);
    }

    /**
     * Only attached child views are touched; cells scrolled off screen pick up the new state when
     * they are bound again. Holders that are not SkinAdapter.ViewHolder are skipped.
     */
    private void refreshVisibleHolders(RecyclerView rv) {
        if (rv == null) {
            return;
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child != null) {
                RecyclerView.ViewHolder vh = rv.getChildViewHolder(child);
                if (vh instanceof SkinAdapter.ViewHolder) {
                    ((SkinAdapter.ViewHolder) vh).refresh();
                }
            }
        }
    }

    /**
     * Returns early when the layout has no color grid, which leaves colorLayoutManager null;
     * onConfigurationChanged checks for that.
     */
    private void initColorSkins() {
        colorRecyclerView = findViewById(R.id.recycler_color);
        if (colorRecyclerView == null) {
            return;
        }
        colorLayoutManager = new GridLayoutManager(this, SkinManager.getInstance().getConfig().getSpanCount());
        colorRecyclerView.setLayoutManager(colorLayoutManager);
        LayoutUtil.setupRecyclerView(this, colorRecyclerView);
        colorAdapter = new SkinAdapter(this);
        List<String> skinList = new ArrayList<>();
        for (String skin : SkinManager.getInstance().getConfig().colorSkins) {
            skinList.add(SkinManager.getInstance().getConfig().skinPathPrefix + skin);
        }
        colorAdapter.setData(skinList);
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(int viewType, View view, int position) {
            }

            @Override
            public void onItemClick(int viewType, View view, int position) {
                SkinManager.getInstance().setSkinPath(colorAdapter.getItem(position));
                // 999 is the index written for every selection except a plain tap in the main
                // grid, which writes the adapter's own index.
                SkinManager.getInstance().setSkinIndex(999);
                refreshAllSkinViews();
            }
        });
    }

    /**
     * Same setup as initColorSkins, but filled from the config's default skins; with no such view
     * the layout manager stays null.
     */
    private void initDefaultSkins() {
        defaultRecyclerView = findViewById(R.id.recycler_default);
        if (defaultRecyclerView == null) {
            return;
        }
        defaultLayoutManager = new GridLayoutManager(this, SkinManager.getInstance().getConfig().getSpanCount());
        defaultRecyclerView.setLayoutManager(defaultLayoutManager);
        LayoutUtil.setupRecyclerView(this, defaultRecyclerView);
        defaultAdapter = new SkinAdapter(this);
        List<String> skinList = new ArrayList<>();
        for (String skin : SkinManager.getInstance().getConfig().defaultSkins) {
            skinList.add(SkinManager.getInstance().getConfig().skinPathPrefix + skin);
        }
        defaultAdapter.setData(skinList);
        defaultRecyclerView.setAdapter(defaultAdapter);
        defaultAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(int viewType, View view, int position) {
            }

            @Override
            public void onItemClick(int viewType, View view, int position) {
                SkinManager.getInstance().setSkinPath(defaultAdapter.getItem(position));
                SkinManager.getInstance().setSkinIndex(999);
                refreshAllSkinViews();
            }
        });
    }

    /**
     * Any menu still open is dismissed first, so only one is shown. The position is captured when
     * the menu is built, and entry 0 applies that skin while entry 1 removes it.
     */
    private void showSkinMenu(final int pos) {
        if (skinPopupMenu != null && skinPopupMenu.isShowing()) {
            skinPopupMenu.dismiss();
        }
        skinPopupMenu = new ListPopupMenu(this, new int[]{R.string.setting_wallpaper, R.string.delete});
        skinPopupMenu.setOnItemClickListener(new ListPopupMenu.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    case 0:
                        SkinManager.getInstance().setSkinPath(recyclerAdapter.getItem(pos));
                        SkinManager.getInstance().setSkinIndex(999);
                        refreshAllSkinViews();
                        break;
                    // After removal, if the removed skin was the current one, the config default
                    // path and index are restored so the current skin is never a removed entry.
                    // The list is then reloaded so positions are recomputed.
                    case 1:
                        HomeItemManager.getInstance().removeCustomSkin(recyclerAdapter.getItem(pos));
                        if (recyclerAdapter.getItem(pos).equals(SkinManager.getInstance().getSkinPath())) {
                            SkinManager.getInstance().setSkinPath(SkinManager.getInstance().getConfig().defaultSkin);
                            SkinManager.getInstance().setSkinIndex(SkinManager.getInstance().getConfig().defaultSkinIndex);
                        }
                        loadSkinList();
                        break;
                }
            }
        });
        skinPopupMenu.show();
    }

    /**
     * For permission type 3002, the same type onPermissionsGranted reacts to, a denial shows
     * PermissionUtil's settings dialog.
     */
    @Override
    public void onPermissionsDenied(int permissionType, List<String> grantedPermissions) {
        if (permissionType == 3002) {
            DialogBuilder.show(this, PermissionUtil.createSettingsDialog(this, 1));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    /**
     * The result handler of loadSkinList uses recyclerAdapter and recyclerView, so initView must
     * have created them before that result arrives.
     */
    @Override
    protected void initData() {
        super.initData();
        loadSkinList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setEnabled(true);
        toolbar = findViewById(R.id.theme_tb);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both the app's target and the running device must be at API 33 or higher. Registration
        // happens here because an activity result launcher has to be registered before the
        // activity is started.
        if (AppManager.getInstance().getContext().getApplicationInfo().targetSdkVersion >= 33) {
            if (Build.VERSION.SDK_INT >= 33) {
                pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> startCropImage(uri));
            }
        }
        View pickImageView = findViewById(R.id.pick_image);
        LayoutUtil.bindSpace(findViewById(R.id.app_wall_space), pickImageView);
        // Tries the GetContent launcher first. Otherwise it opens the picker under request 1100
        // when the image permission is held, or requests it, in which case the flow resumes in
        // onPermissionsGranted.
        pickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!pickImageFromGallery()) {
                    if (PermissionUtil.hasPermission(ThemeActivity.this, "image")) {
                        ThemeUtil.pickImage(ThemeActivity.this, 1100);
                    } else {
                        PermissionUtil.requestPermission(ThemeActivity.this, 1);
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerLayoutManager = new GridLayoutManager(this, SkinManager.getInstance().getConfig().getSpanCount());
        recyclerView.setLayoutManager(recyclerLayoutManager);
        LayoutUtil.setupRecyclerView(this, recyclerView);
        recyclerAdapter = new SkinAdapter(this);
        LayoutUtil.prepareAdapter(recyclerAdapter);
        LayoutUtil.decorateAdapter(recyclerAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.setOnItemClickListener(new SkinAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(int viewType, View view, int position) {
                // Only custom skins, which follow the built-in ones, can be managed.
                if (viewType == 100 && recyclerAdapter.getSkinIndex(position) >= SkinManager.getInstance().getConfig().imageSkins.length) {
                    showSkinMenu(position);
                }
            }

            // View type 100 is a skin cell and selects it with the adapter's own index. View type
            // 101 runs the same pick flow as the pick-image button.
            @Override
            public void onItemClick(int viewType, View view, int position) {
                switch (viewType) {
                    case 100:
                        SkinManager.getInstance().setSkinPath(recyclerAdapter.getItem(position));
                        SkinManager.getInstance().setSkinIndex(recyclerAdapter.getSkinIndex(position));
                        selectedSkinPosition = position;
                        refreshAllSkinViews();
                        break;
                    case 101:
                        if (!pickImageFromGallery()) {
                            if (PermissionUtil.hasPermission(ThemeActivity.this, "image")) {
                                ThemeUtil.pickImage(ThemeActivity.this, 1100);
                            } else {
                                PermissionUtil.requestPermission(ThemeActivity.this, 1);
                            }
                        }
                        break;
                }
            }
        });
        initDefaultSkins();
        initColorSkins();
    }

    /**
     * Handles three requests. 3003 retries the pick once the permission is held, without asking
     * again. 1100 is the picker result and leads to the crop. 1101 is the crop result, which
     * registers the new skin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3003:
                if (!pickImageFromGallery()) {
                    if (PermissionUtil.hasPermission(this, "image")) {
                        ThemeUtil.pickImage(this, 1100);
                    }
                }
                break;

            case 1100:
                if (data == null) {
                    break;
                }
                // Stops with a toast when the picked Uri cannot be resolved to a file path, so
                // nothing is ever cropped from an empty path.
                if (TextUtils.isEmpty(ThemeUtil.getPath(this, data.getData()))) {
                    ToastUtil.show(this, R.string.skin_result_null);
                    return;
                }
                Bundle bundle = new Bundle();
                cropOutputPath = SKIN_DIR + System.currentTimeMillis();
                File file = new File(SKIN_DIR);
                // Unlike startCropImage, this path gives up silently when the directory cannot be
                // created.
                if (!file.exists() && !file.mkdirs()) {
                    return;
                }
                bundle.putParcelable(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropOutputPath)));
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtras(bundle);
                intent.setData(data.getData());
                startActivityForResult(intent, 1101);
                break;

            case 1101:
                // Any other result code, such as a cancelled crop, leaves the current skin and the
                // custom list unchanged.
                if (resultCode == RESULT_OK) {
                    HomeItemManager.getInstance().addCustomSkin(cropOutputPath);
                    SkinManager.getInstance().setSkinPath(cropOutputPath);
                    SkinManager.getInstance().setSkinIndex(999);
                    loadSkinList();
                }
                break;
        }
    }

    /**
     * The span count is recomputed from config, so a rotation can change the number of columns.
     * Only the main adapter is told to rebind.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recyclerLayoutManager.setSpanCount(SkinManager.getInstance().getConfig().getSpanCount());
        if (defaultLayoutManager != null) {
            defaultLayoutManager.setSpanCount(SkinManager.getInstance().getConfig().getSpanCount());
        }
        if (colorLayoutManager != null) {
            colorLayoutManager.setSpanCount(SkinManager.getInstance().getConfig().getSpanCount());
        }
        recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPermissionsGranted(int permissionType, List<String> grantedPermissions) {
        // For type 3002 the pick resumes as soon as the permission is granted, preferring the
        // launcher when it exists.
        if (permissionType == 3002) {
            if (!pickImageFromGallery()) {
                ThemeUtil.pickImage(this, 1100);
            }
        }
    }

    @Override
    public void applyTheme() {
        // The toolbar is skinned after the base theming runs, so the skin's toolbar styling is
        // what remains on screen.
        super.applyTheme();
        SkinManager.getInstance().applyToolbar(toolbar);
    }
}
