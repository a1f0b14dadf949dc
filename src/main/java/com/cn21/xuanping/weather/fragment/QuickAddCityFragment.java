/*
 * Shows a grid of suggested cities to add quickly. The list travels as parcelable QuickAddCity
 * items in the fragment arguments under the key "qa", is handed to the adapter, and is kept so a
 * tap can be matched to its entry. A tap on a city not yet added returns its name to the calling
 * activity in the "choose" extra with RESULT_OK. Every tap then finishes the hosting activity.
 */
package com.cn21.xuanping.weather.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cn21.xuanping.R;
import com.cn21.xuanping.weather.adapter.QuickAddCityAdapter;

import java.util.ArrayList;
import java.util.List;

public class QuickAddCityFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private List<QuickAddCity> cities;

    private View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_quick_add_city_fragment, container, false);
        gridView = (GridView) view.findViewById(R.id.weather_quick_add_citys);
        // Requires arguments built by newInstance, since getArguments() returns null otherwise and
        // this line then throws; cities is kept because onItemClick looks entries up in it by grid
        // position.
        cities = getArguments().getParcelableArrayList("qa");
        QuickAddCityAdapter adapter = new QuickAddCityAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        adapter.setCities(cities);
        return view;
    }

    /**
     * Storing the list in the arguments bundle lets the framework hand it back when it re-creates
     * the fragment.
     */
    public static QuickAddCityFragment newInstance(ArrayList<QuickAddCity> cities) {
        QuickAddCityFragment fragment = new QuickAddCityFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("qa", cities);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuickAddCity city = cities.get(position);
        if (!city.isAdded) {
            // Only cities not yet added set a result; for an added city the caller gets whatever
            // result was set before, which by default is RESULT_CANCELED.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("choose", city.cityName));
        }
        getActivity().finish();
    }

    public static class QuickAddCity implements Parcelable {

        public static final Parcelable.Creator<QuickAddCity> CREATOR = new QuickAddCity.Creator();
        public String cityName;
        public boolean isDefault;
        public boolean isAdded;

        @SuppressWarnings("unused")
        public QuickAddCity() {
        }

        /**
         * Reads in the same order writeToParcel writes: name, isDefault, then isAdded. Changing
         * the order on one side without the other mixes up the values.
         */
        public QuickAddCity(Parcel parcel) {
            cityName = parcel.readString();
            isDefault = parcel.readInt() == 1;
            isAdded = parcel.readInt() == 1;
        }

        public QuickAddCity(String name, boolean isDefault, boolean isAdded) {
            this.cityName = name;
            this.isDefault = isDefault;
            this.isAdded = isAdded;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cityName);
            // Booleans go in as 1 or 0, and the parcel constructor treats only 1 as true.
            dest.writeInt(isDefault ? 1 : 0);
            dest.writeInt(isAdded ? 1 : 0);
        }

        /**
         * Exposed through CREATOR so the framework can rebuild single items and arrays of
         * QuickAddCity from a parcel.
         */
        private static class Creator implements Parcelable.Creator<QuickAddCity> {
            @Override
            public QuickAddCity createFromParcel(Parcel in) {
                return new QuickAddCity(in);
            }

            @Override
            public QuickAddCity[] newArray(int size) {
                return new QuickAddCity[size];
            }
        }
    }
}
