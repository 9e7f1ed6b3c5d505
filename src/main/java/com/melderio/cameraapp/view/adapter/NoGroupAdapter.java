/*
 * Shows each ungrouped device as a card in a RecyclerView list. Binding a row wires the group and
 * settings buttons at once, then asks QilManager for that device's full record by product key and
 * device name. When the reply arrives, the row's title, play and playback buttons and cover are
 * filled from the first device in it. The cover is a local file whose path is kept in shared
 * preferences under a per-device key; when no path is stored, setCloudImage fetches the first
 * image of the device's cloud message list instead. Taps reach the OnTitleCallBack given to
 * setListener as action codes 0 to 3.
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
 * 不含分组的设备
 */

public class NoGroupAdapter extends RecyclerView.Adapter<NoGroupAdapter.Holder> {

    /**
     * Used to inflate rows, build Glide requests, show toasts and open the shared preferences that
     * hold cover paths.
     */
    private Context context;

    /**
     * The caller's list is held by reference, so the row count follows whatever that list holds
     * when getItemCount runs.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> listBeans;

    /**
     * One Gson instance is reused to parse every device-list reply bound by this adapter.
     */
    private Gson gson;
    /**
     * Stays null until setListener is called; every click handler catches NullPointerException, so
     * taps before then do nothing.
     */
    private OnTitleCallBack listener;

    /**
     * 构造器
     *
     * @param context   上下文
     * @param listBeans 设备列表
     */
    public NoGroupAdapter(Context context, List<EquipmentEntity.DataBean.DevicesBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
        gson = new Gson();
    }

    /**
     * Takes effect for taps made after the call, because the handlers read this field when
     * clicked, not when bound.
     */
    public void setListener(OnTitleCallBack listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_equ_manager, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        try {
            EquipmentEntity.DataBean.DevicesBean listBean = listBeans.get(position);
            // The row is tagged with its bean so the asynchronous reply below can tell whether
            // this holder has since been rebound to another device.
            holder.itemView.setTag(listBean);

            // Group button reports action code 2 with no title.
            holder.flGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onClick(position, 2, null);
                    } catch (NullPointerException exception) {

                    }
                }
            });
            // Settings button reports action code 3 with no title.
            holder.flSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        listener.onClick(position, 3, null);
                    } catch (NullPointerException exception) {

                    }
                }
            });

            // Each bind makes a new request, so scrolling a row back into view fetches its record
            // again.
            QilManager.getInstance().getDeviceListCompletionCallback(listBean.getProduct_key(), listBean.getDevice_name(), new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
                }

                @Override
                public void onSuccess(String data) {
                    LogUtils.v("QilManager", "设备列表信息,onSuccess:" + data);
                    // Compared by identity: if the holder was recycled for another device before
                    // this reply came back, the tag is a different bean and the reply is dropped
                    // rather than overwriting the newer row.
                    if (holder.itemView.getTag() != listBean) {
                        return;
                    }
                    // A null result or an empty device list returns early and leaves the row as it
                    // was.
                    EquipmentEntity entity = gson.fromJson(data, EquipmentEntity.class);
                    if (entity == null || entity.getData() == null || entity.getData().getDevices() == null
                            || entity.getData().getDevices().isEmpty()) {
                        return;
                    }
                    // Only the first device in the reply is used, and its title, not the list
                    // bean's, is shown.
                    EquipmentEntity.DataBean.DevicesBean devicesBean = entity.getData().getDevices().get(0);
                    holder.tvTitle.setText(devicesBean.getDevice_title());

                    // The online status is read from the reply captured here each time the button
                    // is tapped; an offline device shows a toast instead of calling back,
                    // otherwise action code 0 is sent with the title.
                    holder.flPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if ("offline".equals(devicesBean.getOnline_status())) {
                                    Toast.makeText(context, "设备不在线", Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onClick(position, 0, devicesBean.getDevice_title());
                                }
                            } catch (NullPointerException exception) {

                            }
                        }
                    });
                    // Same offline check as play, but reports action code 1 for playback.
                    holder.flPlayBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if ("offline".equals(devicesBean.getOnline_status())) {
                                    Toast.makeText(context, "设备不在线", Toast.LENGTH_SHORT).show();
                                } else {
                                    listener.onClick(position, 1, devicesBean.getDevice_title());
                                }
                            } catch (NullPointerException exception) {

                            }
                        }
                    });

                    // Offline devices always get the placeholder, and no cover lookup is made.
                    if ("offline".equals(devicesBean.getOnline_status())) {
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).into(holder.ivLive);
                    } else {
                        // For product key "pk1" and device name "cam1" the key is
                        // "sp_cover_pk1_cam1".
                        String key = "sp_cover_" + listBean.getProduct_key() + "_" + listBean.getDevice_name();
                        String picPath = SpUtils.getSpUtils(context, CameraApplication.spName).getStringValue(key, null);
                        // A missing or empty stored path falls back to the first cloud image for
                        // this position.
                        if (TextUtils.isEmpty(picPath)) {
                            setCloudImage(holder.ivLive, position);
                        } else {
                            // BitmapFactory.decodeFile returns null when the file can't be read or
                            // decoded, which clears the image.
                            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                            holder.ivLive.setImageBitmap(bitmap);
                        }
                    }

                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // Failures are only logged; the row keeps its previous title and image.
                    LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
                }

                @Override
                public void onError(String result) {
                    LogUtils.v("QilManager", "设备列表信息,onError:" + result);
                }

            });

        } catch (NullPointerException exception) {
            // A bad position or null field during binding is printed and the row is left partly
            // bound.
            exception.printStackTrace();
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }

    }

    /**
     * 加载云相册第一张图片
     *
     * @param ivPreview 图片控件
     * @param position  位置
     */
    private void setCloudImage(ImageView ivPreview, int position) {
        // Looks the device up again by position, asks QilManager for its message list with
        // is_rollover set to "2", takes the first message's image URL and secret key, and then
        // asks QilManager to fetch that image with Encrypt.AES128.
        EquipmentEntity.DataBean.DevicesBean listBean = listBeans.get(position);
        MessageParameter parameter = new MessageParameter();
        parameter.setProduct_key(listBean.getProduct_key());
        parameter.setDevice_name(listBean.getDevice_name());
        parameter.setIs_rollover("2");
        QilManager.getInstance().getDeviceMessageListWithProductkey(parameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK消息列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String data) {
                LogUtils.v("QilManager", "IotSDK消息列表,onSuccess:" + data);
                try {
                    // A local Gson is created for each reply here, separate from the adapter's
                    // field.
                    Gson gson = new Gson();
                    MessageEntity messageEntity = gson.fromJson(data, MessageEntity.class);
                    // Any missing level in this chain or an empty item list throws, and the catch
                    // below shows the placeholder.
                    MessageEntity.Data.Item.TData.Image image = messageEntity.getData().getItems().get(0).getTdata().getImage();

                    //通过IoTSDK提供的接口获取云相册图片
                    QilManager.getInstance().getCloudImageWithMessageURLString(image.getUrl(), image.getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // Glide's RoundedCorners takes a radius of 20 pixels.
                            Glide.with(context).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // A failed image fetch shows the same placeholder used for offline
                            // devices.
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                        }
                    });
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // List request failures and errors are only logged, leaving the image view as it
                // was.
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String result) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + result);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per device; there are no header or footer rows.
        return listBeans.size();
    }

    /**
     * Looks up the row's views once when the row is inflated so binds can reuse them.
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
