package com.qihoo360.accounts.userinfo.settings.model;

import java.util.ArrayList;

/** A province with its index and its cities, each city with its own index. Shown in a picker by its name. */
public class ProvinceModel {
    private final int mIndex;
    private final String mName;
    private final ArrayList<Integer> mCityIndexes = new ArrayList<>();
    private final ArrayList<String> mCityNames = new ArrayList<>();

    public ProvinceModel(int index, String name) {
        mIndex = index;
        mName = name;
    }

    public void addCity(int index, String name) {
        mCityIndexes.add(index);
        mCityNames.add(name);
    }

    public int getProvinceIndex() {
        return mIndex;
    }

    public String getProvinceName() {
        return mName;
    }

    public ArrayList<String> getCityNames() {
        return mCityNames;
    }

    /** -1 when the province has no such city. */
    public int getCityIndexByName(String name) {
        int i = mCityNames.indexOf(name);
        return i < 0 ? -1 : mCityIndexes.get(i);
    }

    /** null when the province has no city of that index. */
    public String getCityNameByIndex(int index) {
        int i = mCityIndexes.indexOf(index);
        return i < 0 ? null : mCityNames.get(i);
    }

    @Override
    public String toString() {
        return mName;
    }
}
