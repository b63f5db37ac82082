/*
 * Crop screen that swaps in its own layout and keeps all CropImageActivity behavior.
 */
package com.prisario.browser.activity;

import secure.explorer.web.browser.R;

public class HomeIconCropActivity extends CropImageActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_icon_crop;
    }

}
