/*
 * Lets the user search for cities by name and shows the matches in a list. The search icon or an
 * editor action calls search, which opens a loading dialog and hands the text to CitySearcher. The
 * result arrives later as a CitySearchEvent through EventBus; that handler closes the dialog and
 * either fills the search adapter or shows the empty hint. The activity registers on the bus in
 * onPrepare and unregisters in onDestroy, so results reach it only between those calls. Editing
 * the text hides the empty hint until the next result arrives.
 */
package com.prisario.browser.activity;

import adapter.CityAdapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bus.EventBus;

import cityevent.CitySearchEvent;
import cityevent.LocationCityEvent;

import citysearch.CitySearcher;

import com.android.ijoysoftlib.view.avi.AVLoadingIndicatorView;
import com.prisario.browser.activity.base.WebBaseActivity;

import dialog.DialogManager;

import loading.LoadingDialog;

import secure.explorer.web.browser.R;

import skin.SkinManager;

import statusbar.StatusBarUtil;

import subscriber.EventSubscriber;

import text.TextUtil;

import util.KeyboardUtil;

public class AddCityActivity extends WebBaseActivity implements View.OnClickListener,
        TextWatcher, TextView.OnEditorActionListener{
    private AppCompatEditText searchText;
    private View emptyHint;
    private CityAdapter popularCityAdapter;
    private CityAdapter searchCityAdapter;
    private RecyclerView searchCityList;
    private View searchLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_city;
    }

    /**
     * Builds two CityAdapters over separate lists, one for popular cities and one for search
     * results. Only the search adapter is filled by CitySearchEvent and released in onDestroy. The
     * soft keyboard opens on the search field last, so typing can start at once.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucent(true);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.searchLayout = findViewById(R.id.search_layout);
        this.searchText = (AppCompatEditText) findViewById(R.id.search_text);
        this.searchText.setOnEditorActionListener(this);
        this.searchText.addTextChangedListener(this);
        findViewById(R.id.search_icon).setOnClickListener(this);
        RecyclerView popularCity = findViewById(R.id.popular_city);
        this.loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.loading_anim);
        this.loadingIndicator.setIndicatorColor(SkinManager.getInstance().getAccentColor());
        popularCity.setLayoutManager(new GridLayoutManager(this, 1, 1, false));
        this.popularCityAdapter = new CityAdapter(this, 1);
        popularCity.setAdapter(this.popularCityAdapter);
        this.searchCityList = (RecyclerView) findViewById(R.id.search_city_list);
        LinearLayoutManager manager = new LinearLayoutManager(this, 1, false);
        this.searchCityList.setLayoutManager(manager);
        searchCityAdapter = new CityAdapter(this, 2);
        searchCityList.setAdapter(searchCityAdapter);
        emptyHint = findViewById(R.id.empty_hint);

        KeyboardUtil.showSoftInput(searchText, this);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        SkinManager.getInstance().applyToolbar(toolbar);
        // Chooses the night or day search-box drawable from the skin's current mode each time the
        // theme is applied.
        searchLayout.setBackgroundResource(SkinManager.getInstance().isNightMode()?R.drawable.find_input_bg_night : R.drawable.find_input_bg_day);
    }

    @Override
    public boolean onPrepare() {
        // Registers before the base preparation runs, so a CitySearchEvent posted afterwards can
        // reach onEvent. onDestroy checks isRegistered before unregistering.
        EventBus.getDefault().register(this);
        return super.onPrepare();
    }

    @Override
    public void onBackPressed() {
        // Dialogs are dismissed after the default back handling, which also closes a loading
        // dialog that search left open.
        super.onBackPressed();
        DialogManager.dismissAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                search(TextUtil.getText(this.searchText));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses dialogs and releases the search adapter before unregistering and calling
        // super. The null check covers destruction before initView has assigned the adapter.
        DialogManager.dismissAll();
        if (searchCityAdapter != null) {
            searchCityAdapter.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit hides the no-results hint, so a hint from the last search does not stay under
        // new input.
        emptyHint.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Empty or null text returns at once, with no dialog and no search. Otherwise the loading
     * dialog stays up until a CitySearchEvent arrives or its key listener dismisses it. The
     * listener dismisses every dialog for key code 4 with action 1 and returns false, so the key
     * is not consumed.
     */
    private void search(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        LoadingDialog.Config failMessage = LoadingDialog.Config.create(this);
        failMessage.onKeyListener = new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 4 && event.getAction() == 1) {
                    DialogManager.dismissAll();
                }
                return false;
            }
        };
        failMessage.message = getResources().getString(R.string.searching);
        LoadingDialog.show(this, failMessage);
        CitySearcher.search(s);
    }

    @EventSubscriber
    public void onEvent(LocationCityEvent event) {
        throw new NullPointerException();
    }

    @EventSubscriber
    public void onEvent(CitySearchEvent event) {
        // Closes the loading dialog first. A null or empty city list shows the hint and leaves the
        // adapter's earlier cities in place. Otherwise the hint is hidden and the new cities go to
        // the search adapter.
        DialogManager.dismissAll();
        if (event.getCities() == null || event.getCities().size() == 0) {
            emptyHint.setVisibility(View.VISIBLE);
        } else {
            emptyHint.setVisibility(View.GONE);
            searchCityAdapter.setCities(event.getCities());
        }
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of the listed editor action ids, or a key-down event with key code 66, runs the same
        // search as the icon. Returning true consumes the action; false lets the editor's default
        // handling run.
        if (actionId == 2 || actionId == 6 || actionId == 5 || actionId == 4 || actionId == 3 || (event != null && event.getKeyCode() == 66 && event.getAction() == 0)) {
            search(TextUtil.getText(searchText));
            return true;
        }
        return false;
    }
}
