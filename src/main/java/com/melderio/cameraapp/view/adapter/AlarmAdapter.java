/*
 * Binds message items to alarm rows, each showing a formatted time, the author, an event label and
 * a cloud image that QilManager fetches and decrypts and Glide then draws. The image view's tag
 * under R.id.iv_alarm holds the URL the row currently expects. Because the image callbacks are
 * asynchronous, a recycled row uses that tag to recognise and drop results meant for an earlier
 * item. A tap on the row calls the listener set through setListener with the row position and the
 * code 1.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.utils.SdfUtils;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.manager.QilManager;

import java.util.List;

/**
 * 消息列表适配器
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.Holder> {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes show up on the next bind once the
     * adapter is notified.
     */
    private List<MessageEntity.Data.Item> list;
    /**
     * Invoked on every row tap without a null check, so it must be set before rows can be tapped.
     */
    private OnCliListener listener;

    public void setListener(OnCliListener listener) {
        this.listener = listener;
    }

    public AlarmAdapter(Context context, List<MessageEntity.Data.Item> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_alarm, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {

        MessageEntity.Data.Item.TData tdata = list.get(position).getTdata();

        // ctime is in seconds and is widened to long before multiplying, so the millisecond value
        // cannot overflow int: 1700000000 becomes 1700000000000.
        holder.tvTime.setText(SdfUtils.formatAfter((long) tdata.getCtime() * 1000));
        holder.tvPosition.setText(tdata.getAuthor());

        // Known event types get fixed labels by exact match, and any other type falls back to the
        // item title. Calling equals on the constant means a null event type also reaches the
        // title branch.
        if ("dsl.event.post.HumanPass".equals(tdata.getEvent_type())) {
            holder.tvType.setText("人脸抓拍");
        } else if ("dsl.event.post.ObjectMotion".equals(tdata.getEvent_type())) {
            holder.tvType.setText("移动侦测");
        } else if ("dsl.event.post.HumanDecency".equals(tdata.getEvent_type())) {
            holder.tvType.setText("人形检测");
        } else {
            holder.tvType.setText(tdata.getTitle());
        }

        // Clears the expected URL first. A callback still pending from this holder's previous item
        // then fails the tag check, and rows with an empty URL keep no tag at all.
        holder.ivAlarm.setTag(R.id.iv_alarm, null);
        // A null image object makes getImage().getUrl() throw NullPointerException, which the
        // catch below turns into the default placeholder.
        try {
            String url = tdata.getImage().getUrl();

            // A null or empty URL shows the local placeholder without any network request.
            if (TextUtils.isEmpty(url)) {
                Glide.with(context)
                        .load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                        .into(holder.ivAlarm);
            } else {
                // The URL is recorded before the request starts, so both callbacks can compare
                // against it when they run.
                holder.ivAlarm.setTag(R.id.iv_alarm, url);
                // Decrypts the cloud image with this item's secret key using AES128. The result
                // can arrive after the holder has been rebound to another position.
                QilManager.getInstance().getCloudImageWithMessageURLString(url, tdata.getImage().getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The holder now shows a different item, or one with no URL, so this
                        // bitmap is dropped rather than drawn into the wrong row.
                        if (!url.equals(holder.ivAlarm.getTag(R.id.iv_alarm))) {
                            return;
                        }
                        // A successful call with no bitmap shows the cloud placeholder, which
                        // differs from the placeholder used for a missing URL.
                        if (bitmap != null) {
                            Glide.with(context)
                                    .load(bitmap)
                                    .into(holder.ivAlarm);
                        } else {
                            Glide.with(context)
                                    .load(context.getDrawable(R.mipmap.ic_cm_cloud_placeholder))
                                    .into(holder.ivAlarm);
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // Same staleness check as onSuccess, so a late failure does not overwrite
                        // the image of the row's current item.
                        if (!url.equals(holder.ivAlarm.getTag(R.id.iv_alarm))) {
                            return;
                        }
                        Glide.with(context)
                                .load(context.getDrawable(R.mipmap.ic_cm_cloud_placeholder))
                                .into(holder.ivAlarm);
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            // Reached when tdata has no image object; the row shows the same placeholder as an
            // empty URL.
            Glide.with(context)
                    .load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                    .into(holder.ivAlarm);
        }

        // position is captured at bind time, so the listener receives the index this row had when
        // it was last bound.
        holder.lyAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position, 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of crashing the RecyclerView.
        try {
            return list.size();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    /**
     * Looks up the five views of layout_item_alarm once, when the holder is created, so binds
     * reuse them.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private ConstraintLayout lyAlarm;
        private ImageView ivAlarm;
        private TextView tvType;
        private TextView tvPosition;
        private TextView tvTime;

        public Holder(@NonNull View itemView) {
            super(itemView);

            lyAlarm = itemView.findViewById(R.id.ly_alarm);
            ivAlarm = itemView.findViewById(R.id.iv_alarm);
            tvType = itemView.findViewById(R.id.tv_type);
            tvPosition = itemView.findViewById(R.id.tv_position);
            tvTime = itemView.findViewById(R.id.tv_time);
        }

    }

}
