/*
 * Runs the add-city screen. On creation it builds the quick-add list from the loader's city names.
 * Each name is flagged as the saved location and as already chosen, using the intent's "selected"
 * list, and the list goes to a quick-add fragment. A search-results fragment shares the same
 * container. Typing in the search box swaps the two with show/hide transactions. The quickShown
 * and searchShown flags record which one is visible, so a transaction is committed only when the
 * view actually changes. onCreate builds the fragments before bindViews registers the text
 * listener, because that listener uses searchResultFragment.
 */
package com.cn21.xuanping.weather;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.fragment.QuickAddCityFragment;
import com.cn21.xuanping.weather.fragment.QuickAddCityFragment.QuickAddCity;
import com.cn21.xuanping.weather.fragment.SearchResultFragment;
import com.cn21.xuanping.weather.util.CityListLoader;
import com.cn21.xuanping.weather.util.LocationStorage;

import java.util.ArrayList;
import java.util.List;

public class WeatherAddCityActivity extends BaseWeatherActivity implements TextWatcher {

    private EditText searchInput;

    private FragmentManager fragmentManager;

    private QuickAddCityFragment quickAddFragment;

    private SearchResultFragment searchResultFragment;

    private final String quickTag = "quick";

    private final String searchTag = "search";

    /**
     * Starts false and quickShown starts true, matching the first transaction, which shows the
     * quick list and hides the search fragment.
     */
    private boolean searchShown = false;

    private boolean quickShown = true;

    private void loadCities() {
        CityListLoader.getInstance().loadCities(this);
        CityListLoader.getInstance().readCitiesFromAsset(this, "quick_add_cities.txt");
        String currentCityName = LocationStorage.getSavedLocation(this);
        List<String> selectedCityNames = getIntent().getStringArrayListExtra("selected");
        List<String> cityNames = CityListLoader.getInstance().getCityNames();
        // The names are read after both load calls so the list reflects whatever those calls put
        // into the shared loader instance.
        int cityCount = cityNames.size();
        ArrayList<QuickAddCityFragment.QuickAddCity> cities = new ArrayList<QuickAddCityFragment.QuickAddCity>();
        for (int i = 0; i < cityCount; i++) {
            String cityName = cityNames.get(i);
            // The call is made on the list's name, so a null saved location simply marks no city
            // as current.
            boolean isCurrentCity = cityName.equals(currentCityName);
            // The intent must carry a "selected" list; the manager screen always passes a non-null
            // one.
            boolean isSelected = selectedCityNames.contains(cityName);
            cities.add(new QuickAddCityFragment.QuickAddCity(cityName, isCurrentCity, isSelected));
        }
        showFragments(cities);
    }

    /**
     * Both fragments are added once, under their tags. The search fragment is hidden in the same
     * transaction, so only the quick list ever appears at first. A re-created screen takes back
     * the fragments the framework restored, and the flags follow their shown state.
     */
    private void showFragments(ArrayList<QuickAddCityFragment.QuickAddCity> cities) {
        fragmentManager = getSupportFragmentManager();
        quickAddFragment = (QuickAddCityFragment) fragmentManager.findFragmentByTag(quickTag);
        searchResultFragment = (SearchResultFragment) fragmentManager.findFragmentByTag(searchTag);
        // When both fragments are restored, the freshly built cities list is not used and the
        // restored quick list keeps its own data.
        if (quickAddFragment != null && searchResultFragment != null) {
            quickShown = !quickAddFragment.isHidden();
            searchShown = !searchResultFragment.isHidden();
            return;
        }
        quickAddFragment = QuickAddCityFragment.newInstance(cities);
        searchResultFragment = new SearchResultFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.weather_add_city_container, quickAddFragment, quickTag);
        transaction
                .add(R.id.weather_add_city_container, searchResultFragment, searchTag);
        transaction.hide(searchResultFragment);
        transaction.commit();
    }

    private void bindViews() {
        findViewById(R.id.back_arrow).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchInput = (EditText) findViewById(R.id.search_city);
        searchInput.addTextChangedListener(this);
        // A tap on the box switches to the search view even before any text is typed.
        searchInput.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSearchResults();
            }
        });
    }

    /**
     * 展示快速添加列表
     */
    private void showQuickList() {
        // Skipped when the quick list is already visible, so an empty box stays quiet after the
        // first switch back.
        if (!quickShown) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(quickAddFragment);
            transaction.hide(searchResultFragment);
            transaction.commit();
            quickShown = true;
            searchShown = false;
            // Old results are cleared so the next search does not briefly show stale matches.
            searchResultFragment.clearResults();
        }
    }

    /**
     * 展示搜索结果
     */
    final void showSearchResults() {
        if (!searchShown) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show(searchResultFragment);
            transaction.hide(quickAddFragment);
            transaction.commit();
            quickShown = false;
            searchShown = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_add_city);
        loadCities();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity registered itself as the watcher in bindViews, so it detaches here.
        searchInput.removeTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, typing "b" clears the results, reveals the search fragment and searches
        // "b". Deleting back to an empty box restores the quick list.
        if (!TextUtils.isEmpty(s)) {
            searchResultFragment.clearResults();
            showSearchResults();
            searchResultFragment.search(s.toString());
        } else {
            showQuickList();
        }
    }

}
