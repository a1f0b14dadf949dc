/*
 * Shows city-search results in a list and returns the tapped name to its activity. search runs
 * CityQuery on WeatherTaskRunner, then posts the result to the main thread, where showResults
 * swaps cityNames and hands the list to the adapter. Because cityNames is kept in the fragment,
 * results that arrive before onCreateView are still shown once the view exists. The row index of a
 * tap is looked up in cityNames, which always holds the list last given to the adapter.
 */
package com.cn21.xuanping.weather.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.adapter.CitySearchResultAdapter;
import com.cn21.xuanping.weather.cache.CityQuery;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities of the city database whose names contain the typed text. Tapping a city returns
 * its name to the hosting activity under the extra "choose", then closes the activity.
 */
public class SearchResultFragment extends Fragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private CitySearchResultAdapter adapter;
    /**
     * Starts empty so onItemClick and the adapter never see null before the first search.
     */
    private List<String> cityNames = new ArrayList<String>();
    /**
     * Bound to the main looper so posted results update the adapter on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SearchResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_search_result_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.weather_search_result_list);
        adapter = new CitySearchResultAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Passes names already collected before the view was created, so earlier results appear at
        // once.
        adapter.setCityNames(cityNames);
        return view;
    }

    public void clearResults() {
        showResults(new ArrayList<String>());
    }

    /**
     * Queries the database on the task runner and shows the names on the main thread.
     */
    public void search(final String keyword) {
        final Activity activity = getActivity();
        // A detached fragment has no activity, and the search is dropped.
        if (activity == null) {
            return;
        }
        WeatherTaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so the database query does not block the UI.
                final List<String> result = CityQuery.getInstance(activity.getApplicationContext()).searchCityNames(keyword);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When several searches run, the list shown is from whichever result is
                        // posted last.
                        showResults(result);
                    }
                });
            }
        });
    }

    private void showResults(List<String> result) {
        // Replaced before the adapter update so a tap indexes the same list that is displayed.
        cityNames = result;
        if (adapter != null) {
            adapter.setCityNames(cityNames);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The name is taken from cityNames at the tapped position, which matches the adapter's
        // rows.
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("choose", cityNames.get(position)));
        getActivity().finish();
    }

    /**
     * One row of the city database: the city, its pinyin and pinyin initials, and its province.
     */
    public static class SingleCity {
        /**
         * Public fields for reading one database row; there is no logic.
         */
        public String cityName;
        public String pinyin;
        public String pinyinAbbr;
        public String provinceName;
    }
}
