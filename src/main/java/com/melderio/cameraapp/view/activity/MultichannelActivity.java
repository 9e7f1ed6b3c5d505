/*
 * Loads the saved preview choice as two parallel lists, where index i of both names one camera by
 * pk and dn. The tab fragments read the lists through the getters and change them through addValue
 * and removeValue, which keep the two aligned and save after each change. The tabs are built only
 * after a successful group-list answer: one tab per group, then the ungrouped tab last.
 */
package com.melderio.cameraapp.view.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.adapter.PagerAdapter;
import com.melderio.cameraapp.view.fragment.MultichannelFragment;
import com.melderio.cameraapp.view.fragment.NoMultichannelFragment;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the cameras of the preview wall, at most three, from a tab per group and the
 * ungrouped tab. The choice is kept as the parallel lists of sp_preview_map.
 */
public class MultichannelActivity extends BaseActivity {
    private static final String PREVIEW_MAP = "sp_preview_map";
    private static final int MAX_PREVIEW = 3;

    /**
     * pkList and dnList are parallel, so every add or remove has to touch both at the same index.
     */
    private List<String> pkList;
    private List<String> dnList;
    /**
     * The pager adapter holds these same lists, and the position of a title matches the position
     * of its fragment.
     */
    private List<Fragment> listFragment = new ArrayList<>();
    private List<String> listTitle = new ArrayList<>();
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multichannel);
        SpUtils spUtils = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName);
        pkList = spUtils.getListValue(PREVIEW_MAP, "pk");
        dnList = spUtils.getListValue(PREVIEW_MAP, "dn");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ViewPager viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), this, listFragment, listTitle);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        getGroupList();
    }

    public List<String> getPkList() {
        return pkList;
    }

    public List<String> getDnList() {
        return dnList;
    }

    /**
     * Adds the camera to the preview wall; false when it is there afterwards, true when it is
     * refused because the wall is full.
     */
    public boolean addValue(String pk, String dn) {
        // A camera that is already chosen returns false and saves nothing.
        if (indexOf(pk, dn) >= 0) {
            return false;
        }
        // For example, with three cameras chosen a fourth is refused with a toast, and true tells
        // the caller it was not added.
        if (pkList.size() >= MAX_PREVIEW) {
            toast("最多选择" + MAX_PREVIEW + "个设备");
            return true;
        }
        pkList.add(pk);
        dnList.add(dn);
        save();
        return false;
    }

    public void removeValue(String pk, String dn) {
        // Removing a camera that is not chosen changes and saves nothing.
        int index = indexOf(pk, dn);
        if (index >= 0) {
            pkList.remove(index);
            dnList.remove(index);
            save();
        }
    }

    private int indexOf(String pk, String dn) {
        for (int i = 0; i < pkList.size(); i++) {
            // A match needs both pk and dn, so the same pk with a different dn counts as another
            // camera.
            if (pkList.get(i).equals(pk) && dnList.get(i).equals(dn)) {
                return i;
            }
        }
        return -1;
    }

    /** Clears the three slots, then writes the lists; the write commits the clearing too. */
    private void save() {
        SpUtils spUtils = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName);
        spUtils.putListValue(PREVIEW_MAP, null, null);
        spUtils.putListValue(PREVIEW_MAP, pkList, dnList);
        if (pkList.isEmpty()) {
            spUtils.removeValue(PREVIEW_MAP + "_pk_0");
        }
    }

    private void getGroupList() {
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "分组列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManager", "分组列表,onSuccess:" + response);
                // When checkOut accepts the response, the user is logged out and no tabs are
                // built.
                if (checkOut(response)) {
                    logoutWithQT();
                    return;
                }
                // The response is parsed on the callback's thread; the tab lists are changed only
                // inside runOnUiThread, where the adapter reads them.
                GroupEntity entity = new Gson().fromJson(response, GroupEntity.class);
                runOnUiThread(() -> {
                    try {
                        // A missing data or list throws NullPointerException, which is caught; any
                        // groups added before it are kept.
                        for (GroupEntity.DataBean.ListBean listBean : entity.getData().getList()) {
                            MultichannelFragment fragment = new MultichannelFragment();
                            fragment.setBean(listBean);
                            listFragment.add(fragment);
                            listTitle.add(listBean.getGroup_name());
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block adds the ungrouped tab after all groups, even when
                        // parsing the list failed, and notifies the adapter once.
                        listFragment.add(new NoMultichannelFragment());
                        listTitle.add("未分组");
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure and error are only logged, so the pager stays without tabs.
                LogUtils.v("QilManager", "分组列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManager", "分组列表,onError:" + error);
            }
        });
    }
}
