/*
 * Lists the user's groups in a reorderable list, with a placeholder for the empty case. Each
 * resume fetches the group list through QilManager, parses it with Gson, and on the UI thread
 * builds a fresh SortAdapter plus a RecycleItemTouchHelper attached to the RecyclerView through an
 * ItemTouchHelper. The adapter reports back through onClick(position, tag), which either toggles
 * long-press dragging on the shared callback or refreshes the placeholder. For that reason,
 * callback and groupEntity must be set by a load before those taps arrive.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.databinding.SortActivityDataBinding;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.view.RecycleItemTouchHelper;
import com.melderio.cameraapp.view.adapter.SortAdapter;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

public class SortActivity extends BaseActivity implements View.OnClickListener, OnCliListener {

    private SortActivityDataBinding activityDataBinding;
    private Gson gson;
    private GroupEntity groupEntity;
    private SortAdapter adapter;
    private RecycleItemTouchHelper callback;
    private ItemTouchHelper itemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_sort);
        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.ivGroupInster.setOnClickListener(this);
        gson = new Gson();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_group_inster:
                Intent intent = new Intent();
                intent.setClass(this, GroupAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles adapter events: tag 0 enables long-press dragging, tag 1 disables it, and tag 2
     * re-checks the group count. Other tags do nothing.
     */
    @Override
    public void onClick(int position, int tag) {
        if (tag == 0) {
            callback.setLongEnabled(true);
        } else if (tag == 1) {
            callback.setLongEnabled(false);
        } else if (tag == 2) {

            // The placeholder is hidden only when there is more than one group. With exactly one
            // group, size 1 gives VISIBLE.
            if (groupEntity.getData().getList().size() > 1) {
                activityDataBinding.llNotData.setVisibility(View.GONE);
            } else {
                activityDataBinding.llNotData.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("QilManager", "GroupList onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.d("QilManager", "GroupList onSuccess:" + data);
                if (checkOut(data)) {
                    logoutWithQT();
                    return;
                }
                // Gson returns null for an empty body, and the null check below turns that case
                // into the placeholder.
                groupEntity = gson.fromJson(data, GroupEntity.class);

                // Parsing happens on the callback's thread, while all view changes are posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (groupEntity == null ||
                                    groupEntity.getData().getList().size() <= 0) {
                                activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                            } else {
                                adapter = new SortAdapter(SortActivity.this, groupEntity);
                                adapter.setListener(SortActivity.this);

                                // The callback is built from the same adapter the RecyclerView
                                // displays, and onClick later toggles long-press on this instance.
                                callback = new RecycleItemTouchHelper(adapter);
                                // Detaching the previous helper before attaching the new one keeps
                                // a single helper handling touches on the RecyclerView after
                                // repeated resumes.
                                if (itemTouchHelper != null) {
                                    itemTouchHelper.attachToRecyclerView(null);
                                }
                                itemTouchHelper = new ItemTouchHelper(callback);
                                itemTouchHelper.attachToRecyclerView(activityDataBinding.recyclerView);
                                activityDataBinding.recyclerView.setLayoutManager(new LinearLayoutManager(SortActivity.this));
                                activityDataBinding.recyclerView.setAdapter(adapter);
                                activityDataBinding.llNotData.setVisibility(View.GONE);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            // A response lacking data or list throws NullPointerException from the
                            // getters, which is treated the same as an empty list.
                            activityDataBinding.llNotData.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures and errors are only logged; the current list and placeholder stay as
                // they were.
                LogUtils.d("QilManager", "GroupList onFailure:" + request + ",msg:" + e.getMessage());
            }

            @Override
            public void onError(String errorJson) {
                LogUtils.d("QilManager", "GroupList onError:" + errorJson);
            }
        });
    }

}
