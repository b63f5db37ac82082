/*
 * Runs the full crop flow of CropImageActivity unchanged except for the layout it inflates.
 */
package com.prisario.common.activity;

import secure.explorer.web.browser.R;

public class HomeIconCropActivity extends CropImageActivity {

    @Override
    protected int getLayoutId() {
        //决定裁剪图像父布局
        return R.layout.activity_home_icon_crop;
    }
}
