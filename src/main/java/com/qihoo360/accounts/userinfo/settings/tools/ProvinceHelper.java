package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.userinfo.settings.R;
import com.qihoo360.accounts.userinfo.settings.model.ProvinceModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The provinces and cities a profile's area picks from: res/raw/qihoo_accounts_setting_areas.txt,
 * one province a line ("province:city,city,..."); a province's index is its line number and a
 * city's its place on the line, both from 1.
 */
public class ProvinceHelper {
    private static ProvinceHelper sInstance;

    private final Context mContext;
    private final ArrayList<ProvinceModel> mProvinces = new ArrayList<>();
    private final ArrayList<ArrayList<String>> mCities = new ArrayList<>();

    private ProvinceHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ProvinceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProvinceHelper(context);
        }
        sInstance.initAreaData("", false);
        return sInstance;
    }

    /** Reads the list when it is not read yet, or again when forced. version: unused by the shipped list. */
    public synchronized void initAreaData(String version, boolean force) {
        if (!mProvinces.isEmpty() && !force) {
            return;
        }
        mProvinces.clear();
        mCities.clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                mContext.getResources().openRawResource(R.raw.qihoo_accounts_setting_areas), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(":");
                if (parts.length != 2) {
                    continue;
                }
                ProvinceModel province = new ProvinceModel(mProvinces.size() + 1, parts[0].trim());
                String[] cities = parts[1].split(",");
                for (int i = 0; i < cities.length; i++) {
                    province.addCity(i + 1, cities[i].trim());
                }
                mProvinces.add(province);
                mCities.add(province.getCityNames());
            }
        } catch (IOException e) {
            mProvinces.clear();
            mCities.clear();
        }
    }

    public ArrayList<ProvinceModel> getProvinceList() {
        return mProvinces;
    }

    /** The city names of each province, in the order of getProvinceList. */
    public ArrayList<ArrayList<String>> getCitiesList() {
        return mCities;
    }

    public ProvinceModel getProvinceByIndex(int index) {
        for (ProvinceModel p : mProvinces) {
            if (p.getProvinceIndex() == index) {
                return p;
            }
        }
        return null;
    }

    /** "province city" of an area, or "" when the list is not read yet or has no such area. */
    public static synchronized String getAreaName(int province, int city) {
        ProvinceModel p = sInstance == null ? null : sInstance.getProvinceByIndex(province);
        String cityName = p == null ? null : p.getCityNameByIndex(city);
        return TextUtils.isEmpty(cityName) ? "" : p.getProvinceName() + " " + cityName;
    }
}
