/*
 * Shows device groups as vertical tabs, each backed by a ManagerDataFragment, with a final
 * NoGroupFragment tab. onCreate binds the tab and pager adapters over the shared listFragment and
 * listTitle lists. Each onResume refetches the groups through QilManager. On success the response
 * is parsed with Gson and both lists are rebuilt in step; then, on the UI thread, the pager is
 * notified and initTab rebinds fresh adapters. The manager button opens SortActivity, and onResume
 * refetches after returning from it.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.EquManagerActivityDataBinding;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.view.adapter.PagerAdapter;
import com.melderio.cameraapp.view.fragment.ManagerDataFragment;
import com.melderio.cameraapp.view.fragment.NoGroupFragment;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;

/**
 * 管理类,设备列表，设备编辑
 */
public class EquManagerActivity extends BaseActivity implements View.OnClickListener {

    private EquManagerActivityDataBinding activityDataBinding;
    private Gson gson;
    /**
     * listFragment and listTitle are parallel lists: entry i in each describes the same tab, and
     * the adapters built in initTab read both live.
     */
    private List<Fragment> listFragment;
    private List<String> listTitle;
    private PagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_equ_manager);

        gson = new Gson();
        listFragment = new ArrayList<>();
        listTitle = new ArrayList<>();

        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.ivManager.setOnClickListener(this);

        // Runs once with empty lists, so pagerAdapter exists before the first response notifies
        // it.
        initTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_manager:
                startActivity(new Intent(this, SortActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first start and the return from SortActivity.
        getGroupList();
    }

    private void getGroupList() {
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager","设备列表信息,onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManager","设备列表信息,onSuccess:"+response);
                // checkOut on the raw response decides whether to log out through logoutWithQT
                // instead of showing data.
                if(checkOut(response)){
                    logoutWithQT();
                    return;
                }

                GroupEntity entity = gson.fromJson(response, GroupEntity.class);
                // Both lists are cleared together so they stay aligned. For example, two groups
                // give the titles g1, g2 and 未分组, each with a matching fragment.
                listTitle.clear();
                listFragment.clear();
                try{
                    List<GroupEntity.DataBean.ListBean> list = entity.getData().getList();
                    for (int i = 0; i < list.size(); i++) {
                        GroupEntity.DataBean.ListBean listBean = list.get(i);
                        ManagerDataFragment managerDataFragment=new ManagerDataFragment();
                        managerDataFragment.setBean(listBean);
                        listFragment.add(managerDataFragment);
                        listTitle.add(listBean.getGroup_name());
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }finally {
                    // 末尾始终追加“未分组”页
                    NoGroupFragment noGroupFragment=new NoGroupFragment();
                    listFragment.add(noGroupFragment);
                    listTitle.add("未分组");
                    // The adapter notification and the tab rebuild are posted to the UI thread.
                    EquManagerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pagerAdapter.notifyDataSetChanged();
                            // Builds a new PagerAdapter and TabAdapter each time, so the tab bar
                            // is rebound to the refreshed lists.
                            initTab();
                        }
                    });
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager","设备列表信息,onFailure:"+request+"; Exception:"+e);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManager","设备列表信息,onError:"+error);
            }
        });

    }


    public void initTab(){
        // Reads listTitle live, so the tab count and titles follow the current list contents; it
        // supplies no badges, icons or custom backgrounds.
        TabAdapter adapter = new TabAdapter() {
            @Override
            public int getCount() {
                return listTitle.size();
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                return new ITabView.TabTitle.Builder()
                        .setContent(listTitle.get(position))
                        .setTextColor(Color.parseColor("#FF9800"), Color.BLACK)
                        .build();

            }

            @Override
            public int getBackground(int position) {
                return 0;
            }
        };

        // The pager is given its adapter before the tab layout is linked to it and receives its
        // own tab adapter.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), this, listFragment, listTitle);
        activityDataBinding.viewPager.setAdapter(pagerAdapter);
        activityDataBinding.tabLayout.setupWithViewPager(activityDataBinding.viewPager);
        activityDataBinding.tabLayout.setTabAdapter(adapter);

    }
}
