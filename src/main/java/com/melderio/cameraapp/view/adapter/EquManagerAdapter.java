/*
 * Binds group device entries to device cards. Each bind tags the row with its list entry and asks
 * QilManager for that device's details. When the JSON reply arrives and the row still holds the
 * same entry, the reply fills the title and wires the play and playback buttons. It also picks a
 * preview: a placeholder when the device is offline, a cover file whose path is stored through
 * SpUtils, or the image of the device's first listed message, fetched and decrypted from the
 * cloud. All taps report to an OnTitleCallBack with an action code: 0 play, 1 playback, 2 group, 3
 * settings.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnTitleCallBack;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.GroupEquipmentEntity;
import com.melderio.cameraapp.entity.MessageEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.List;

/**
 * 设备列表适配器
 */
public class EquManagerAdapter extends RecyclerView.Adapter<EquManagerAdapter.Holder> {

    private Context context;
    /**
     * Read by position on every bind and again in setCloudImage, so both rely on the list keeping
     * its order while requests are pending.
     */
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;
    /**
     * Optional: every tap catches the NullPointerException from a missing listener, so taps simply
     * do nothing until one is set.
     */
    private OnTitleCallBack listener;
    /**
     * One parser reused for every device-details reply.
     */
    private Gson gson;

    public void setListener(OnTitleCallBack listener) {
        this.listener = listener;
    }

    public EquManagerAdapter(Context context, List<GroupEquipmentEntity.DataBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
        gson = new Gson();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_equ_manager, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // A null list or an out-of-range position is caught and printed, leaving the row as it
        // was.
        try {
            final GroupEquipmentEntity.DataBean.ListBean listBean = listBeans.get(position);
            // The entry object itself is the row's identity marker; the details callback compares
            // against it to detect recycling.
            holder.itemView.setTag(listBean);
            // Group and settings need no device details, so they are wired at once with codes 2
            // and 3.
            holder.flGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onClick(position, 2, null);
                    } catch (NullPointerException e) {
                    }
                }
            });
            holder.flSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onClick(position, 3, null);
                    } catch (NullPointerException e) {
                    }
                }
            });
            // Fetches details for this product key and device name. The callbacks may run after
            // the holder has been reused for another position.
            QilManager.getInstance().getDeviceListCompletionCallback(listBean.getProduct_key(), listBean.getDevice_name(), new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.v("QilManager", "设备列表信息,onSuccess:" + response);

                    // Reference comparison means only the exact same entry object passes. If the
                    // holder was rebound to any other entry in the meantime, this reply is
                    // ignored.
                    if (holder.itemView.getTag() != listBean) {
                        return;
                    }
                    EquipmentEntity entity = gson.fromJson(response, EquipmentEntity.class);
                    // A reply that does not parse to a non-empty device list leaves the row
                    // untouched.
                    if (entity == null || entity.getData() == null || entity.getData().getDevices() == null
                            || entity.getData().getDevices().isEmpty()) {
                        return;
                    }
                    // Only the first returned device is used for the title, the buttons and the
                    // preview.
                    EquipmentEntity.DataBean.DevicesBean eBean = entity.getData().getDevices().get(0);
                    holder.tvTitle.setText(eBean.getDevice_title());
                    // Play and playback are wired only once details arrive. Online status is
                    // checked at tap time against this reply's snapshot, not refreshed.
                    holder.flPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Only the exact string offline blocks playing; any other status,
                                // including null, is treated as online.
                                if ("offline".equals(eBean.getOnline_status())) {
                                    Toast.makeText(context, "设备不在线", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Code 0 passes the device title along with the position.
                                    listener.onClick(position, 0, eBean.getDevice_title());
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    });
                    holder.flPlayBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if ("offline".equals(eBean.getOnline_status())) {
                                    Toast.makeText(context, "设备不在线", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Code 1 is playback and is guarded by the same offline check
                                    // as play.
                                    listener.onClick(position, 1, eBean.getDevice_title());
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                    });
                    // Offline devices always show the placeholder, even when a stored cover
                    // exists.
                    if ("offline".equals(eBean.getOnline_status())) {

                        Glide.with(context)
                                .load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                .into(holder.ivLive);

                    } else {

                        // The key joins product key and device name, e.g. pk1 and cam01 give
                        // sp_cover_pk1_cam01. The default is null when nothing is stored.
                        String cover = SpUtils.getSpUtils(context, CameraApplication.spName).getStringValue("sp_cover_"
                                + listBean.getProduct_key() + "_" + listBean.getDevice_name(), null);

                        // With no stored cover, the preview comes from the latest cloud message
                        // instead.
                        if (TextUtils.isEmpty(cover)) {

                            setCloudImage(holder.ivLive, position);

                        } else {

                            // decodeFile returns null for a missing or unreadable file, which
                            // leaves the preview empty rather than falling back to the cloud.
                            Bitmap bitmap = BitmapFactory.decodeFile(cover);
                            holder.ivLive.setImageBitmap(bitmap);

                        }

                    }
                }

                @Override
                public void onFailure(Request request, Exception exception) {

                    // Failures are only logged. The card keeps whatever title and preview it
                    // already showed, and play and playback stay unwired by this reply.
                    LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + exception);

                }

                @Override
                public void onError(String errorInfo) {

                    // Same as onFailure: logged only, no change to the card.
                    LogUtils.v("QilManager", "设备列表信息,onError:" + errorInfo);

                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the entry again by position, requests its message list, and draws the first
     * message's decrypted image with 20-pixel rounded corners. There is no row-identity check, so
     * ivPreview receives the result whenever it arrives.
     */
    private void setCloudImage(final ImageView ivPreview, int position) {
        GroupEquipmentEntity.DataBean.ListBean bean = listBeans.get(position);

        MessageParameter parameter = new MessageParameter();
        parameter.setProduct_key(bean.getProduct_key());
        parameter.setDevice_name(bean.getDevice_name());
        parameter.setIs_rollover("2");

        QilManager.getInstance().getDeviceMessageListWithProductkey(parameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK消息列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManager", "IotSDK消息列表,onSuccess:" + response);
                try {
                    Gson gson = new Gson();
                    MessageEntity entity = gson.fromJson(response, MessageEntity.class);
                    List<MessageEntity.Data.Item> items = entity.getData().getItems();

                    // Only the first item is used. An empty list throws IndexOutOfBoundsException,
                    // which the catch below turns into the rounded placeholder.
                    MessageEntity.Data.Item item = items.get(0);
                    MessageEntity.Data.Item.TData.Image image = item.getTdata().getImage();
                    // Same AES128 decryption as the alarm list, keyed by the message's own secret
                    // key.
                    QilManager.getInstance().getCloudImageWithMessageURLString(image.getUrl(), image.getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // A null bitmap shows the cloud placeholder without rounding, while a
                            // failed fetch shows the figure placeholder with rounding.
                            if (bitmap != null) {
                                Glide.with(context)
                                        .load(bitmap)
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                        .into(ivPreview);
                            } else {
                                Glide.with(context)
                                        .load(context.getDrawable(R.mipmap.ic_cm_cloud_placeholder))
                                        .into(ivPreview);
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            Glide.with(context)
                                    .load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                    .into(ivPreview);
                        }
                    });
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    // Missing data anywhere along entity, data, items, tdata or image lands here
                    // and shows the rounded figure placeholder.
                    e.printStackTrace();
                    Glide.with(context)
                            .load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                            .into(ivPreview);
                }

            }

            @Override
            public void onFailure(Request request, Exception exception) {
                // Request failures are only logged, so the preview keeps its previous image.
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + exception);
            }

            @Override
            public void onError(String errorInfo) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + errorInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list; unlike the bind, nothing guards this.
        return listBeans.size();
    }

    /**
     * Caches the preview, title and four button frames of layout_item_equ_manager.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private ImageView ivLive;
        private TextView tvTitle;
        private FrameLayout flPlay;
        private FrameLayout flPlayBack;
        private FrameLayout flGroup;
        private FrameLayout flSet;

        public Holder(@NonNull View itemView) {
            super(itemView);

            ivLive = itemView.findViewById(R.id.iv_live);
            tvTitle = itemView.findViewById(R.id.tv_title);
            flPlay = itemView.findViewById(R.id.fl_play);
            flPlayBack = itemView.findViewById(R.id.fl_play_back);
            flGroup = itemView.findViewById(R.id.fl_group);
            flSet = itemView.findViewById(R.id.fl_set);
        }

    }

}
