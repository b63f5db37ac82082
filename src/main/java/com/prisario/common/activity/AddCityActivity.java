/*
 * Searches cities by name and shows the matches below a list of popular cities. Tapping the search
 * icon or any accepted editor action reads the text and calls searchCity, which shows a
 * cancellable loading dialog and passes the query to SearchHelper. Results arrive later as a
 * CityListEvent handled by the @h_2-annotated onEvent. That handler cancels the loading state and
 * then either fills the result adapter or shows the empty hint. LoadingHelper.cancel is also
 * called on back press and in onDestroy, and any text edit hides the empty hint again.
 */
package com.prisario.common.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.ijoysoftlib.view.avi.AVLoadingIndicatorView;
import com.prisario.common.activity.base.WebBaseActivity;

import input.EditTextUtils;

import event.CityListEvent;
import event.ErrorEvent;

import search.SearchHelper;

import adapter.CityAdapter;

import theme.ThemeManager;

import util.KeyboardUtils;

import loading.LoadingHelper;

import secure.explorer.web.browser.R;

import t7.h_2;

import dialog.LoadingDialog;

import config.AppConfig;

public class AddCityActivity extends WebBaseActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    /**
     * Search box container; applyTheme switches its background between the day and night drawables
     * on every theme application.
     */
    private View searchLayout;
    private AppCompatEditText searchText;
    private AVLoadingIndicatorView loadingIndicator;
    private CityAdapter popularCityAdapter;
    private RecyclerView searchCityList;
    private CityAdapter searchResultAdapter;
    /**
     * Shown when a search returns no cities; it is hidden again by onEvent when results arrive or
     * by any text edit.
     */
    private View emptyHint;
    private Toolbar toolbar;

    //搜索城市
    private void searchCity(String searchName) {
        // Null or empty input returns before any dialog appears, so tapping search on a blank
        // field does nothing.
        if (TextUtils.isEmpty(searchName)) {
            return;
        }
        LoadingDialog.Builder builder = LoadingDialog.Builder.create(this);
        // Releasing the back key while the dialog is up cancels the loading state through
        // LoadingHelper; returning false means the key event is not consumed here.
        builder.onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    LoadingHelper.cancel();
                }
                return false;
            }
        };
        builder.message = getResources().getString(R.string.searching);
        // The dialog is shown before the search starts; the reply comes back later as a
        // CityListEvent handled by onEvent.
        LoadingDialog.show(this, builder);
        SearchHelper.search(searchName);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_city;
    }

    //初始化View
    @Override
    protected void initView(Bundle savedInstanceState) {
        AppConfig.setEnabled(true);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //搜搜框布局
        searchLayout = findViewById(R.id.search_layout);
        //搜搜框
        searchText = findViewById(R.id.search_text);
        searchText.setOnEditorActionListener(this);
        searchText.addTextChangedListener(this);
        ///搜索图标
        findViewById(R.id.search_icon).setOnClickListener(this);


        //热点城市列表
        RecyclerView popularCity = findViewById(R.id.popular_city);
        //搜索进度类
        loadingIndicator = findViewById(R.id.loading_anim);
        loadingIndicator.setIndicatorColor(ThemeManager.getInstance().getThemeColor());
        // Span count 1 with vertical orientation, so popular cities lay out as a single column;
        // CityAdapter mode 1 serves this list and mode 2 serves the search results.
        popularCity.setLayoutManager(new GridLayoutManager(this, 1, 1, false));
        //热点城市适配器
        popularCityAdapter = new CityAdapter(this, 1);
        popularCity.setAdapter(popularCityAdapter);
        searchCityList = findViewById(R.id.search_city_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        searchCityList.setLayoutManager(layoutManager);
        searchResultAdapter = new CityAdapter(this, 2);
        searchCityList.setAdapter(searchResultAdapter);

        emptyHint = findViewById(R.id.empty_hint);


        // The keyboard is raised last, after the edit text's action and text listeners are
        // attached.
        KeyboardUtils.showKeyboard(searchText, this);
    }

    @Override
    public boolean unregisterEvents() {
        x5.a_2.n().k(this);
        return super.unregisterEvents();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyToolbarTheme(toolbar);
        searchLayout.setBackgroundResource(themeManager.isNightTheme() ? R.drawable.find_input_bg_night : R.drawable.find_input_bg_day);
    }

    @Override
    public void onBackPressed() {
        // Loading is cancelled after the superclass handles back, which covers a search still
        // waiting for its CityListEvent.
        super.onBackPressed();
        //取消搜索
        LoadingHelper.cancel();
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        //点击搜索图标
        if (v.getId() == R.id.search_icon) {
            String cityName = EditTextUtils.getText(searchText);
            searchCity(cityName);
        }
    }

    @Override
    protected void onDestroy() {
        //取消搜索
        LoadingHelper.cancel();
        if (searchResultAdapter != null) {
            searchResultAdapter.release();
        }
        if (x5.a_2.n().i(this)) {
            x5.a_2.n().m(this);
        }
        super.onDestroy();
    }

    //搜索框输入回车后搜索
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of the five IME actions, or a hardware Enter on key-down, triggers the search. The
        // event is null-checked because IME actions can arrive without a KeyEvent. Enter on key-up
        // falls through to false, so one key press searches once rather than twice.
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
            String cityName = EditTextUtils.getText(searchText);
            searchCity(cityName);
            return true;
        }
        return false;
    }

    //搜索框中输入城市名后搜索到城市列表
    @h_2
    public void onEvent(CityListEvent event) {
        // Every reply dismisses loading first, whether or not any cities came back.
        LoadingHelper.cancel();
        // A null or empty list only shows the hint; the adapter keeps whatever data it held
        // before.
        if (event.getCities() == null || event.getCities().size() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            emptyHint.setVisibility(View.GONE);
            searchResultAdapter.setData(event.getCities());
        }
    }

    @h_2
    public void onEvent(ErrorEvent event) {
        throw null;
    }

    //输入城市名
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Editing hides the hint but starts no search; a search runs only from the icon or from an
        // editor action.
        emptyHint.setVisibility(View.GONE);
    }
}
