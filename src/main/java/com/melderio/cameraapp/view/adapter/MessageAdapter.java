/*
 * Binds a list of message items to rows that show a formatted time, a title and a rounded
 * thumbnail. The title is picked from the item's event type. The thumbnail is fetched and
 * decrypted through QilManager using the item's secret key. Each row stores its image URL as its
 * itemView tag, so callbacks that arrive after the row was recycled for another item are ignored.
 * Row taps go to the listener given by setListener.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.utils.SdfUtils;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.manager.QilManager;

import java.util.List;

/**
 * CD的列表显示
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private OnCliListener listener;
    private Context context;
    private List<MessageEntity.Data.Item> list;

    public MessageAdapter(Context context, List<MessageEntity.Data.Item> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(OnCliListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_cd, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MessageEntity.Data.Item.TData tdata = list.get(position).getTdata();
        // ctime holds seconds. The long literal makes the product long, so 1,700,000,000 becomes
        // 1,700,000,000,000 ms without overflowing int.
        holder.texTime.setText(SdfUtils.formatAll(tdata.getCtime() * 1000L));
        // Three known event types get fixed titles; any other type, including null, falls back to
        // the item's own title.
        if ("dsl.event.post.HumanPass".equals(tdata.getEvent_type())) {
            holder.texTitle.setText("人脸抓拍");
        } else if ("dsl.event.post.ObjectMotion".equals(tdata.getEvent_type())) {
            holder.texTitle.setText("移动侦测");
        } else if ("dsl.event.post.HumanDecency".equals(tdata.getEvent_type())) {
            holder.texTitle.setText("人形检测");
        } else {
            holder.texTitle.setText(tdata.getTitle());
        }
        // Loads the URL directly first; the decrypted bitmap fetched below later replaces it in
        // the same view.
        Glide.with(context).load(tdata.getImage().getUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.ivCd);
        holder.layCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position, 0);
            }
        });

        String url = tdata.getImage().getUrl();
        // The tag must be written before the async request starts so the callbacks can compare
        // against the URL this row currently shows.
        holder.itemView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            try {
                // An empty or null URL shows the figure placeholder. The IllegalArgumentException
                // that Glide throws for a destroyed Activity context is swallowed.
                Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).into(holder.ivCd);
            } catch (IllegalArgumentException e) {
            }
        } else {
            QilManager.getInstance().getCloudImageWithMessageURLString(url, tdata.getImage().getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // If the row was rebound to another URL while the request ran, this result
                    // belongs to a different item and is dropped.
                    if (!url.equals(holder.itemView.getTag())) {
                        return;
                    }
                    try {
                        // A null bitmap means the request succeeded but had no image, so the cloud
                        // placeholder is shown. A failure shows the figure placeholder instead.
                        if (bitmap != null) {
                            Glide.with(context).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.ivCd);
                        } else {
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_cm_cloud_placeholder)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.ivCd);
                        }
                    } catch (IllegalArgumentException e) {
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    if (!url.equals(holder.itemView.getTag())) {
                        return;
                    }
                    try {
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.ivCd);
                    } catch (IllegalArgumentException e2) {
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ConstraintLayout layCon;
        private ImageView ivCd;
        private TextView texTime;
        private TextView texTitle;

        public Holder(@NonNull View itemView) {
            super(itemView);
            layCon = itemView.findViewById(R.id.lay_con);
            ivCd = itemView.findViewById(R.id.iv_cd);
            texTime = itemView.findViewById(R.id.tex_time);
            texTitle = itemView.findViewById(R.id.tex_title);
        }
    }
}
