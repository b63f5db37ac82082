/*
 * Hosts a CropImageView that loads an image, lets the user rotate, flip and adjust the crop, and
 * returns the outcome to the caller as an activity result. initView reads the source URI and
 * CropImageOptions from the launching intent, builds the toolbar menu from those options and
 * starts the asynchronous load. Load and crop completion reach this activity through listeners
 * registered between onStart and onStop. Both success and failure end in finishWithResult, which
 * wraps a CropImage.ActivityResult into a copy of the incoming extras. Back and the home item end
 * with RESULT_CANCELED instead.
 */
package com.prisario.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.prisario.common.activity.base.WebBaseActivity;
import com.prisario.common.util.crop.CropImage;
import com.prisario.common.util.crop.CropImageOptions;
import com.prisario.common.util.crop.CropImageView;
import com.lb.library.AndroidUtil;

import system.DialogFactory;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import theme.ThemeManager;

import util.ToastUtils;

import secure.explorer.web.browser.R;

import config.AppConfig;

public class CropImageActivity extends WebBaseActivity implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, Toolbar.OnMenuItemClickListener {

    private CropImageView cropView;
    /**
     * Either built fresh with defaults on the intent-data path or read from the extras bundle;
     * every menu and crop decision reads from it.
     */
    private CropImageOptions options;
    /**
     * Set only on the intent-data path; when it is null, createOutputUri builds a timestamped file
     * in options.outputDirectory.
     */
    private Uri outputUri;
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop_image;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        AppConfig.setEnabled(true);
        //获得裁剪图像View
        cropView = findViewById(R.id.cropImageView);
        Bundle bundle;
        Uri uri;
        // Two launch styles are accepted: a plain data URI with the target in
        // MediaStore.EXTRA_OUTPUT, or a bundle carrying the source URI and a CropImageOptions
        // under fixed keys.
        if (getIntent().getData() != null) {
            uri = getIntent().getData();
            options = new CropImageOptions();
            outputUri = getIntent().getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
        } else {
            bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
            uri = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
            options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        }
        //获得toolbar,设置监听
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //加载菜单
        toolbar.inflateMenu(R.menu.crop_image_menu);
        //设置菜单
        setupMenu(toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(this);
        //加载图片
        if (savedInstanceState == null) {
            // Loading happens only on first creation; a null or Uri.EMPTY source leaves the view
            // without an image.
            if (uri != null && !uri.equals(Uri.EMPTY)) {
                cropView.setImageUriAsync(uri);
            }
        }
    }

    @Override
    public void onCropProgress(int progress) {
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager.getInstance().applyToolbarTheme(toolbar);
        applyMenuIcons();
    }

    /**
     * Re-tints the rotate, flip and crop icons with the theme's icon color; if a vector fails to
     * load, that item keeps its current icon.
     */
    private void applyMenuIcons() {
        Menu menu = toolbar.getMenu();
        ThemeManager themeManager = ThemeManager.getInstance();
        MenuItem rotate = menu.findItem(R.id.crop_image_menu_rotate_right);
        VectorDrawableCompat rotateDrawable = VectorDrawableCompat.create(getResources(), R.drawable.vector_rotate_right, getTheme());
        if (rotateDrawable != null) {
            rotateDrawable.setTint(themeManager.getIconColor());
            rotate.setIcon(rotateDrawable);
        }
        MenuItem flipping = menu.findItem(R.id.crop_image_menu_flip_horizontally);
        VectorDrawableCompat flipDrawable = VectorDrawableCompat.create(getResources(), R.drawable.vector_crop_h_flip, getTheme());
        if (flipDrawable != null) {
            flipDrawable.setTint(themeManager.getIconColor());
            flipping.setIcon(flipDrawable);
        }
        MenuItem crop = menu.findItem(R.id.crop_image_menu_crop);
        VectorDrawableCompat cropDrawable = VectorDrawableCompat.create(getResources(), R.drawable.vector_save_white, getTheme());
        if (cropDrawable != null) {
            cropDrawable.setTint(themeManager.getIconColor());
            crop.setIcon(cropDrawable);
        }
    }

    public void setupMenu(Menu menu) {
        // Rotate and flip are removed from the menu when the options disable them, while the crop
        // item always stays.
        if (!options.showRotateButton) menu.removeItem(R.id.crop_image_menu_rotate_right);
        if (!options.showFlipButton) menu.removeItem(R.id.crop_image_menu_flip_horizontally);

        if (options.cropMenuCropButtonTitle != null) {
            menu.findItem(R.id.crop_image_menu_crop).setTitle(options.cropMenuCropButtonTitle);
        }
        // A non-zero cropMenuCropButtonIcon replaces the crop icon; any failure loading that
        // resource is swallowed and the existing icon remains.
        try {
            if (options.cropMenuCropButtonIcon != 0) {
                Drawable cropIcon = ContextCompat.getDrawable(this, options.cropMenuCropButtonIcon);
                menu.findItem(R.id.crop_image_menu_crop).setIcon(cropIcon);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Execute crop image and save the result to output uri.
     */
    protected void cropImage() {
        // skipCrop returns at once with no URI, no error and sample size 1, which finishWithResult
        // turns into RESULT_OK.
        if (options.skipCrop) {
            finishWithResult(null, null, 1);
        } else {
            // If DialogFactory reports 50000000 or less available storage, a toast is shown and
            // nothing is saved or returned; the screen stays open.
            if (DialogFactory.getAvailableStorage() <= 50000000L) {
                ToastUtils.show(this, R.string.space_is_running_out_of);
                return;
            }
            Uri output = createOutputUri();
            // Saving runs asynchronously; its outcome comes back through onCropImageComplete,
            // which finishes the activity.
            cropView.saveCroppedImageAsync(output, options.compressFormat, options.compressQuality, options.reqWidth, options.reqHeight, options.requestSizeOptions);
        }
    }

    /**
     * Create a new output uri if no output uri is given by the intent.
     */
    protected Uri createOutputUri() {
        Uri outputUri = this.outputUri;
        // The file name is 'IMG_' plus a yyyyMMdd_HHmmss timestamp in the default locale. JPEG
        // maps to .jpg, PNG to .png and any other format to .webp. Two crops within the same
        // second produce the same name.
        if (outputUri == null) {
            String ext = options.compressFormat == Bitmap.CompressFormat.JPEG ? ".jpg" : options.compressFormat == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
            outputUri = Uri.fromFile(new File(options.outputDirectory, new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(System.currentTimeMillis())) + ext));
        }
        return outputUri;
    }

    /**
     * Result with cropped image data or error if failed.
     */
    protected Intent buildResultIntent(Uri uri, Exception error, int sampleSize) {
        // The source URI, crop points, crop rect, rotation and whole-image rect are read from the
        // view at this moment, alongside the output URI, error and sample size passed in.
        CropImage.ActivityResult result = new CropImage.ActivityResult(cropView.getImageUri(), uri, error, cropView.getCropPoints(), cropView.getCropRect(), cropView.getRotatedDegrees(), cropView.getWholeImageRect(), sampleSize);
        Intent intent = new Intent();
        // All of the launching intent's extras are copied back, so the caller also receives what
        // it sent, with the result added under CROP_IMAGE_EXTRA_RESULT.
        intent.putExtras(getIntent());
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            // After a successful load, the optional initial crop rect is applied first, then the
            // initial rotation; an initialRotation of -1 or less leaves the rotation untouched.
            Rect initialCropRect = options.initialCropRect;
            if (initialCropRect != null) {
                cropView.setCropRect(initialCropRect);
            }
            if (options.initialRotation > -1) {
                cropView.setRotatedDegrees(options.initialRotation);
            }
        } else {
            // A failed load ends the screen at once, passing the error and sample size 1.
            finishWithResult(null, error, 1);
        }
    }

    /**
     * Result with cropped image data or error if failed.
     */
    protected void finishWithResult(Uri uri, Exception error, int sampleSize) {
        // Any error yields result code 204 instead of RESULT_OK; the result intent is built either
        // way, so the error reaches the caller.
        int resultCode = error == null ? RESULT_OK : 204;
        setResult(resultCode, buildResultIntent(uri, error, sampleSize));
        AndroidUtil.end(this);
    }

    /**
     * Cancel the crop operation and return caller.
     */
    protected void cancelAndFinish() {
        // Sets RESULT_CANCELED with no data intent before ending.
        setResult(RESULT_CANCELED);
        AndroidUtil.end(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelAndFinish();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item, handled or not; the home id cancels the same way back does.
        int itemId = item.getItemId();
        if (itemId == R.id.crop_image_menu_crop) {
            cropImage();
        } else if (itemId == R.id.crop_image_menu_rotate_right) {
            // Each tap rotates by options.rotationDegrees.
            cropView.rotateImage(options.rotationDegrees);
        } else if (itemId == R.id.crop_image_menu_flip_horizontally) {
            cropView.flipImageHorizontally();
        } else if (itemId == android.R.id.home) {
            cancelAndFinish();
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cropView != null) {
            // Listeners are attached here and cleared in onStop, so this activity is registered
            // for load and crop callbacks only while it is started.
            cropView.setOnSetImageUriCompleteListener(this);
            cropView.setOnCropImageCompleteListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cropView != null) {
            cropView.setOnSetImageUriCompleteListener(null);
            cropView.setOnCropImageCompleteListener(null);
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // Passes the saved URI, error and sample size straight to finishWithResult.
        finishWithResult(result.getUri(), result.getError(), result.getSampleSize());
    }
}
