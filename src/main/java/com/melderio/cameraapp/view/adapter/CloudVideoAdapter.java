/*
 * Binds cloud recording items to rows built from layout_item_cd, the same layout and row data as
 * CdAdapter. Each row shows a fully formatted time, the device name and a circle-cropped thumbnail
 * that Glide loads from the item's image URL. A tap calls the listener set through setListener
 * with the row position and the code 0.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.entity.VideoItemEntity;
import com.melderio.cameraapp.utils.SdfUtils;

import java.util.List;

/**
 * 云录像列表适配器
 */
public class CloudVideoAdapter extends RecyclerView.Adapter<CloudVideoAdapter.Holder> {

    private Context context;
    /**
     * Held by reference, not copied; the caller must notify the adapter after changing it.
     */
    private List<VideoItemEntity.DataBean.MessagesBean> list;
    /**
     * Used on every tap without a null check, so it has to be set before rows are shown.
     */
    private OnCliListener listener;

    public void setListener(OnCliListener listener) {
        this.listener = listener;
    }

    public CloudVideoAdapter(Context context, List<VideoItemEntity.DataBean.MessagesBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_cd, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CloudVideoAdapter.Holder holder, final int position) {

        VideoItemEntity.DataBean.MessagesBean messagesBean = list.get(position);
        // ctime is in seconds: the long cast comes before the multiply by 1000, so the product
        // cannot overflow int.
        holder.texTime.setText(SdfUtils.formatAll((long) messagesBean.getCtime() * 1000));
        holder.texTitle.setText(messagesBean.getDevice_name());

        // The image URL is loaded directly with a circle crop. A null image object throws during
        // the bind, because nothing catches it.
        Glide.with(context)
                .load(messagesBean.getImage().getUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.ivCd);

        // position is fixed at bind time and passed unchanged to the listener.
        holder.layCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position, 0);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list.
        return list.size();
    }

    /**
     * Holds the four views of the shared row layout, found once per holder.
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
