/*
 * Shows the Wi-Fi connection steps as rows in a ListView added to a caller-supplied parent. attach
 * must run first, since it creates the list and the adapter that every showStep call reads. Each
 * showStep call either appends an in-progress row for its step id or, for a later state, updates
 * the newest row with the step's success text. A call that repeats the state a step's row already
 * has is ignored. Row state is kept as StepState ordinals in WiFiStepInfo, and the adapter redraws
 * each row from that state.
 */
package com.q360.fastconnect.api.logic.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q360.fastconnect.api.bean.WiFiStepInfo;
import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.LogPrinter;

import java.util.ArrayList;
import java.util.List;

public class StepListView implements StepView {
    private static final String TAG = "StepListView";

    private Context mContext;
    private ListView mListView;
    private StepAdapter adapter;

    @Override
    public void attach(Context context, ViewGroup parent){
        this.mContext = context;
        mListView = new ListView(mContext);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(mListView,layoutParams);
        adapter = new StepAdapter(mContext);
        // The divider is removed so the step rows sit directly under each other.
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
    }

    /**
     * A linear search returns the position of the first row whose id matches. It gives -1 when
     * nothing matches or when attach has not yet created the adapter.
     */
    private int findStepIndex(int id) {
        int index = -1;
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((WiFiStepInfo) adapter.getItem(i)).id == id) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    public void showStep1(StepState state) {
        // The call is dropped when a step-1 row already holds the requested state, e.g.
        // showStep1(ING) twice adds only one row. Any other state goes on, so ING after SUCCESS
        // appends a second row with id 1.
        int step1Index = findStepIndex(1);
        if (step1Index != -1) {
            if (((WiFiStepInfo) adapter.getItem(step1Index)).state == state.ordinal()) {
                LogPrinter.d(TAG, "onShowConnectChannelView 已经存在数据了，忽略此次调用");
                return;
            }
        }

        if (state == StepState.ING) {
            adapter.addItem(new WiFiStepInfo(1,
                    mContext.getString(R.string.fc_wifi_step_1_ing), -1,
                    StepState.ING.ordinal(), false, -1));

        } else {
            // Other states act on the newest row, not on the row found above. SUCCESS rewrites
            // that row's state and text, while FAIL changes nothing and only triggers a redraw.
            int lastPos = adapter.getCount();
            WiFiStepInfo info = (WiFiStepInfo) adapter.getItem(lastPos - 1);
            // getItem returns null when no row was ever added, which makes this branch a no-op.
            if (info != null) {
                if (state == StepState.SUCCESS) {
                    info.state = state.ordinal();
                    info.name = mContext
                            .getString(R.string.fc_wifi_step_1_success);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showStep2(StepState state) {
        // Uses the same duplicate check and append-or-update-newest-row flow as step 1, keyed on
        // id 2 and its own strings.
        int index = findStepIndex(2);
        if (index != -1) {
            if (((WiFiStepInfo) adapter.getItem(index)).state == state.ordinal()) {
                LogPrinter.d(TAG, "onShowConnectChannelView 已经存在数据了，忽略此次调用");
                return;
            }
        }
        if (state == StepState.ING) {
            adapter.addItem(new WiFiStepInfo(2,
                    mContext.getString(R.string.fc_wifi_step_2_ing), -1,
                    StepState.ING.ordinal(), false, -1));
        } else {
            int lastPos = adapter.getCount();
            WiFiStepInfo info = (WiFiStepInfo) adapter.getItem(lastPos - 1);
            if (state == StepState.SUCCESS) {
                info.state = state.ordinal();
                info.name = mContext
                        .getString(R.string.fc_wifi_step_2_success);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showStep3(StepState state) {
        // Follows the same flow again for step 3.
        int index = findStepIndex(3);
        if (index != -1) {
            if (((WiFiStepInfo) adapter.getItem(index)).state == state.ordinal()) {
                LogPrinter.d(TAG, "onShowDeviceConnectingNetView 已经存在数据了，忽略此次调用");
                return;
            }
        }
        if (state == StepState.ING) {
            adapter.addItem(new WiFiStepInfo(3,
                    mContext.getString(R.string.fc_wifi_step_3_ing), -1,
                    StepState.ING.ordinal(), false, -1));
        } else {
            int lastPos = adapter.getCount();
            WiFiStepInfo info = (WiFiStepInfo) adapter.getItem(lastPos - 1);
            if (state == StepState.SUCCESS) {
                info.state = state.ordinal();
                info.name = mContext
                        .getString(R.string.fc_wifi_step_3_success);
            }
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void showStep4(StepState state) {
        // Step 4 only ever appends an in-progress row; SUCCESS and FAIL for this step leave the
        // list untouched.
        int index = findStepIndex(4);
        if (index != -1) {
            if (((WiFiStepInfo) adapter.getItem(index)).state == state.ordinal()) {
                LogPrinter.d(TAG, "onShowBindView 已经存在数据了，忽略此次调用");
                return;
            }
        }
        if (state == StepState.ING) {
            adapter.addItem(new WiFiStepInfo(4,
                    mContext.getString(R.string.fc_wifi_step_4_ing), -1,
                    StepState.ING.ordinal(), false, -1));
        }
    }

    /**
     * Left empty, so rows added so far remain in the adapter.
     */
    @Override
    public void reset() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Adapter over a lazily created list of step rows. Until the first addItem it reports zero
     * rows, and getItem returns null for any position.
     */
    public static class StepAdapter extends BaseAdapter {
        private Context mContext;
        private List<WiFiStepInfo> items;

        public StepAdapter(Context context) {
            this.mContext = context;
        }

        public void addItem(WiFiStepInfo info) {
            if (items == null) {
                items = new ArrayList<>();
            }
            // Appending redraws the list at once, so the showStep methods need no extra notify
            // after adding a row.
            items.add(info);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and convertView is not reused, so no row
            // keeps settings from an earlier binding.
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.fc_dialog_layout_upload_step_item, null);
            WiFiStepInfo info = (WiFiStepInfo) getItem(position);
            if (info != null) {
                TextView tvStep = (TextView) view
                        .findViewById(R.id.tv_step_name);

                TextView tvProgress = (TextView) view
                        .findViewById(R.id.tv_step_progress);
                ProgressBar progressBar = (ProgressBar) view
                        .findViewById(R.id.progress_bar);
                ImageView img = (ImageView) view.findViewById(R.id.iv_step);
                // The percentage label shows only when isShowProgress is set, e.g. progress 40
                // shows "40%".
                if (info.isShowProgress) {
                    tvProgress.setVisibility(View.VISIBLE);
                    tvProgress.setText(info.progress + "%");
                } else {
                    tvProgress.setVisibility(View.GONE);
                }
                // State is compared by ordinal: ING shows the spinner and SUCCESS swaps it for the
                // icon, both with grey text.
                if (info.state == StepState.ING.ordinal()) {
                    // 进行中
                    progressBar.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                    tvStep.setTextColor(0xFF666666);
                } else if (info.state == StepState.SUCCESS.ordinal()) {
                    // 成功
                    progressBar.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                    tvStep.setTextColor(0xFF666666);
                } else if (info.state == StepState.FAIL.ordinal()) {
                    // 失败
                    tvProgress.setVisibility(View.GONE);
                    // FAIL also hides the percentage, overriding the isShowProgress choice above,
                    // and turns the text red.
                    progressBar.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                    tvStep.setTextColor(0xFFF55A49);
                } else {
                    // An ordinal outside the three states hides all indicators and keeps the
                    // layout's text colour.
                    tvProgress.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    img.setVisibility(View.GONE);
                }
                // Only a positive txtColor replaces the colour chosen from the state.
                if (info.txtColor > 0) {
                    tvStep.setTextColor(info.txtColor);
                }
                tvStep.setText(info.name);
            }
            return view;
        }
    }
}
