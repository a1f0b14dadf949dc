/*
 * Lets the user view, reorder and add the cities that have weather shown. selectedCities starts
 * from the intent's "selected" list, minus the saved location. It fills a drag-sort list whose
 * fixed header shows the current city and whose footer opens the add-city screen. A city returned
 * from that screen is appended and stored in the weather cache on the background runner. When the
 * order is marked changed, saveCityOrder writes each city's position and then broadcasts. It runs
 * on leaving edit mode with the back key, and again when the screen finishes.
 */
package com.cn21.xuanping.weather;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.adapter.CityManagerAdapter;
import com.cn21.xuanping.weather.cache.WeatherCache;
import com.cn21.xuanping.weather.util.LocationStorage;
import com.cn21.xuanping.weather.util.WeatherTaskRunner;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

public class WeatherCityManagerActivity extends BaseWeatherActivity {

    CityManagerAdapter adapter;

    /**
     * Used both when launching the add-city screen and when matching its result.
     */
    private final int requestCode = 11;

    TextView editButton;

    /**
     * Holds only the non-location cities, in display order; the footer checks its size for the
     * cap.
     */
    ArrayList<String> selectedCities;

    /**
     * 退出编辑后需要保存城市顺序
     */
    public boolean cityOrderChanged = false;

    private DragSortListView listView;


    private void loadSelectedCities() {
        String currentCityName = LocationStorage.getSavedLocation(this);
        selectedCities = getIntent().getStringArrayListExtra("selected");
        if (selectedCities == null) {
            selectedCities = new ArrayList<String>();
        }
        // The current city is shown separately by the header, so it is dropped from the editable
        // list. A name not in the list leaves it unchanged.
        selectedCities.remove(currentCityName);
    }

    private void addAddFooter(ListView listView) {
        View view = View.inflate(this, R.layout.weather_manager_add_item, null);
        view.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // The cap is exact: with 10 cities a toast is shown instead of opening the add
                // screen; with 9 the screen opens.
                if (selectedCities.size() == 10) {
                    Toast.makeText(WeatherCityManagerActivity.this, R.string.weather_city_overflow,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(WeatherCityManagerActivity.this,
                            WeatherAddCityActivity.class);
                    intent.putStringArrayListExtra("selected", selectedCities);
                    startActivityForResult(intent, requestCode);
                }
            }
        });
        // Added as non-selectable, so only its own click listener reacts to taps.
        listView.addFooterView(view, null, false);
    }

    private void addCurrentCityHeader(DragSortListView listView) {
        String currentCityName = LocationStorage.getSavedLocation(this);
        View view = View.inflate(this, R.layout.weather_manager_item, null);
        // Hiding the remove button and drag handle keeps the current city from being removed or
        // dragged.
        view.findViewById(R.id.click_remove).setVisibility(View.GONE);
        view.findViewById(R.id.weather_current_city_tip).setVisibility(View.VISIBLE);
        view.findViewById(R.id.drag_handle).setVisibility(View.GONE);
        view.findViewById(R.id.weather_location_icon).setVisibility(View.VISIBLE);
        TextView nameTextView = (TextView) view.findViewById(R.id.weather_city_name);
        StringBuilder sb = new StringBuilder();
        sb.append(currentCityName);
        nameTextView.setText(sb.toString());
        listView.addHeaderView(view, null, false);
    }

    /**
     * OnClick listener for the edit button
     **/
    private android.view.View.OnClickListener editClickListener = new android.view.View.OnClickListener() {

        public void onClick(View v) {
            // The button's selected state doubles as the edit-mode flag.
            boolean isEditMode = editButton.isSelected();
            editButton.setSelected(!isEditMode);
            if (!isEditMode) {
                adapter.enableEditMode();
                editButton.setText(R.string.weather_edit_confirm);
            } else {
                adapter.disableEditMode();
                editButton.setText(R.string.weather_edit);
                // Leaving edit mode always marks the order as changed, even if nothing was
                // dragged.
                cityOrderChanged = true;
            }
        }
    };

    private void bindViews() {
        findViewById(R.id.weather_back_btn).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        editButton = (TextView) findViewById(R.id.weather_op_btn);
        editButton.setSelected(false);
        editButton.setOnClickListener(editClickListener);
        listView = (DragSortListView) findViewById(R.id.drag_sort_list_view);
        addCurrentCityHeader(listView);
        addAddFooter(listView);
        adapter = new CityManagerAdapter(this);
        listView.setAdapter(adapter);
        adapter.setCityNames(selectedCities);
    }

    private void saveCityOrder() {
        WeatherTaskRunner.execute(new Runnable() {

            @Override
            public void run() {
                // Positions become indexes: for cities [A, B, C], A gets city_index 0, B 1 and C
                // 2.
                int cityCount = selectedCities.size();
                for (int i = 0; i < cityCount; i++) {
                    String cityName = selectedCities.get(i);
                    ContentValues values = new ContentValues();
                    values.put("city_index", i);
                    WeatherCache.getInstance(WeatherCityManagerActivity.this).updateCity(cityName,
                            values);
                }
                // Sent only after every row is updated, so receivers see the whole new order.
                Intent intent = new Intent();
                intent.setAction("com.cn21.xuanping.WeatherCityManagerActivity");
                WeatherCityManagerActivity.this.sendBroadcast(intent);
            }
        });
    }

    /**
     * 关闭时保存城市顺序的修改
     */
    public void finish() {
        // The save is handed to the runner, so the screen closes without waiting for it.
        if (cityOrderChanged) {
            saveCityOrder();
        }
        super.finish();
    }

    /**
     * 添加城市结果
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK || requestCode == this.requestCode) {
            if (result != null) {
                final String currentCityName = LocationStorage.getSavedLocation(this);
                final String chosenCity = result.getStringExtra("choose");
                // A city already in the list is not added twice, but the cache add below still
                // runs for it.
                if (!selectedCities.contains(chosenCity)) {
                    selectedCities.add(chosenCity);
                }
                adapter.setCityNames(selectedCities);
                // Passes the add screen's result code on to whoever opened this screen.
                setResult(resultCode);
                WeatherTaskRunner.execute(new Runnable() {

                    @Override
                    public void run() {
                        // The second argument is true only when the chosen city is the saved
                        // location.
                        WeatherCache.getInstance(WeatherCityManagerActivity.this).addCity(
                                chosenCity, chosenCity.equals(currentCityName));
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_city_manager);
        loadSelectedCities();
        bindViews();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // In edit mode, Back ends editing and consumes the key instead of closing the screen.
            // The order is saved only if an earlier edit already set the flag.
            if (adapter.isEditMode()) {
                adapter.disableEditMode();
                editButton.setText(R.string.weather_edit);
                editButton.setSelected(false);
                result = true;
                if (cityOrderChanged) {
                    saveCityOrder();
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
