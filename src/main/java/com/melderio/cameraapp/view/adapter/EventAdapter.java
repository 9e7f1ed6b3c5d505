/*
 * Shows one switch row per supported alarm event type and keeps each switch in step with the
 * device. The initial state comes from the event JSONObject, keyed by event type, through its
 * is_open field. Toggling a switch sends the new state through QilManager using the product key
 * and device name given at construction. A rejected or failed request flips the switch back
 * without sending another request.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melderio.cameraapp.R;
import com.melderio.cameraapp.entity.EventEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警管理适配器
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.Holder> {

    private Context context;
    private List<EventEntity.DataBean.SelectBean> list;
    /**
     * Product key and device name sent with every toggle request from this adapter.
     */
    private String pk, dn;
    /**
     * Maps each event type to a JSON object holding is_open. Rows read it only when bound.
     */
    private JSONObject event;

    /**
     * A replaced map affects rows only when they are next bound, so the adapter must be notified
     * afterwards.
     */
    public void setEvent(JSONObject event) {
        this.event = event;
    }

    public EventAdapter(Context context, List<EventEntity.DataBean.SelectBean> list, String pk, String dn, JSONObject event) {
        this.context = context;
        this.list = list;
        this.pk = pk;
        this.dn = dn;
        this.event = event;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_event, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        final EventEntity.DataBean.SelectBean selectBean = list.get(position);

        String event_type = selectBean.getEvent_type();
        // Matching is by substring, and the first match in this order wins. A null event type
        // would throw here, because nothing catches it.
        if (event_type.contains("HumanMotion")) {
            holder.tvTitle.setText("人形检测");
        } else if (event_type.contains("ObjectMotion")) {
            holder.tvTitle.setText("移动侦测");
        } else if (event_type.contains("HumanPass")) {
            holder.tvTitle.setText("人脸检测");
        } else {
            holder.tvTitle.setText(selectBean.getName());
        }

        // 先移除旧监听，避免复用的 holder 在设置状态时触发上一项的请求
        holder.switchOpen.setOnCheckedChangeListener(null);
        try {
            // A missing key throws JSONException and a null map throws NullPointerException.
            // Either way the switch keeps whatever checked state it already had.
            JSONObject object = event.getJSONObject(selectBean.getEvent_type());
            // is_open equal to 0 means off; any other integer means on.
            if (object.getInt("is_open") == 0) {
                holder.switchOpen.setChecked(false);
            } else {
                holder.switchOpen.setChecked(true);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // 更改报警器消息
        holder.switchOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Keeps a reference to this listener so the revert below can reinstall it.
                final CompoundButton.OnCheckedChangeListener listener = this;
                // The new state is sent as 1 for on and 0 for off.
                QilManager.getInstance().setDeviceSupportEventTypesWithPK(selectBean.getEvent_type(), pk, dn, isChecked ? 1 : 0, new MyCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        LogUtils.v("QilManager", "s:" + s);
                        try {
                            // A non-zero code is handled as a failure and reverts the switch. A
                            // reply that cannot be parsed is only printed, and the switch stays as
                            // the user set it.
                            if (new JSONObject(s).getInt("code") != 0) {
                                onFailure(null, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String s) {
                        // Transport errors also revert the switch.
                        onFailure(null, null);
                    }

                    @Override
                    public void onFailure(Request request, Exception exception) {
                        // 设置未生效，开关退回原状态（不再触发请求）
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        // Reinstalling the same listener means later user taps still send
                        // requests.
                        buttonView.setOnCheckedChangeListener(listener);
                    }

                    @Override
                    public void onLoadingBefore(Request request) {

                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        try {
            return list.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Holds the title and switch of layout_item_event, found once per holder.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private Switch switchOpen;

        public Holder(@NonNull View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            switchOpen = itemView.findViewById(R.id.switch_open);
        }

    }

}
