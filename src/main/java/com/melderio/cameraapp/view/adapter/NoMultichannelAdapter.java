/*
 * Shows a checkable list of single devices, each with a preview, an online dot and a name. Checked
 * state comes from two parallel lists given to setPkList and setDnList: a row is checked when the
 * same index holds its product key in one and its device name in the other. Each bind resets the
 * row, then asks QilManager for the device's record and fills the name, status dot, cover and
 * preview height from the first device in the reply. The cover is a locally saved file or, failing
 * that, the first cloud message image. Checkbox changes and preview taps go to the OnCbCallBack.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melderio.cameraapp.callback.OnCbCallBack;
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
 * 不含多设备通道的（单个）设备列表
 */

public class NoMultichannelAdapter extends RecyclerView.Adapter<NoMultichannelAdapter.Holder> {

    /**
     * Used to inflate rows, build Glide requests, show toasts and read saved cover paths.
     */
    private Context context;

    /**
     * Held by reference; getItemCount and setCloudImage both index into it by position.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> listBeans;

    /**
     * Receives preview taps through onClick and checkbox changes through onCbClick.
     */
    private OnCbCallBack listener;
    /**
     * Parallel to dnList: index i of both together names one selected device.
     */
    private List<String> pkList;
    private List<String> dnList;
    /**
     * Reused for every device-list reply bound by this adapter.
     */
    private Gson gson;

    /**
     * 构造器
     *
     * @param context   上下文
     * @param listBeans 设备列表
     */
    public NoMultichannelAdapter(Context context, List<EquipmentEntity.DataBean.DevicesBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
        gson = new Gson();
    }

    public void setListener(OnCbCallBack listener) {
        this.listener = listener;
    }

    /**
     * Read on the next bind, so rows already on screen keep their checked state until they are
     * bound again.
     */
    public void setPkList(List<String> pkList) {
        this.pkList = pkList;
    }

    /**
     * Must line up index by index with pkList for the selection match to work.
     */
    public void setDnList(List<String> dnList) {
        this.dnList = dnList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_multichannel, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        try {
            EquipmentEntity.DataBean.DevicesBean listBean = listBeans.get(position);
            // Recycled holders keep the previous row's views, so the offline layout and play icon
            // are hidden until the reply decides which one to show.
            holder.layOffline.setVisibility(View.GONE);

            holder.ivPlay.setVisibility(View.GONE);
            // The old listener is removed before setChecked so that resetting or restoring the box
            // during binding does not report a change to the callback.
            holder.cbSwitch.setOnCheckedChangeListener(null);
            holder.cbSwitch.setChecked(false);
            // Tagged under the preview's id so later callbacks can check by identity that this
            // holder still shows the same device.
            holder.ivPreview.setTag(R.id.iv_preview, listBean);
            try {
                // With pkList ["a","b"], dnList ["x","y"] and a device ("b","y"), index 0 leaves
                // the box unchecked, index 1 matches, checks it and stops the loop; if either list
                // is null the exception is swallowed and the box stays unchecked.
                for (int i = 0; i < pkList.size(); i++) {
                    String pk = pkList.get(i);
                    String dn = dnList.get(i);
                    if (pk.equals(listBean.getProduct_key()) && dn.equals(listBean.getDevice_name())) {
                        holder.cbSwitch.setChecked(true);
                        break;
                    } else {
                        holder.cbSwitch.setChecked(false);
                    }
                }
            } catch (NullPointerException | IndexOutOfBoundsException exception) {

            }
            // A new request per bind; its reply is applied only if the holder still carries this
            // bean.
            QilManager.getInstance().getDeviceListCompletionCallback(listBean.getProduct_key(), listBean.getDevice_name(), new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
                }

                @Override
                public void onSuccess(String data) {
                    LogUtils.v("QilManager", "设备列表信息,onSuccess:" + data);
                    // A reply for a device this holder no longer shows is dropped so it can't
                    // overwrite the newer row.
                    if (holder.ivPreview.getTag(R.id.iv_preview) != listBean) {
                        return;
                    }
                    EquipmentEntity entity = gson.fromJson(data, EquipmentEntity.class);
                    // A null result or an empty device list leaves the name and image as reset
                    // above.
                    if (entity == null || entity.getData() == null || entity.getData().getDevices() == null || entity.getData().getDevices().isEmpty()) {
                        return;
                    }
                    // Only the first device in the reply is used, and its title is what gets
                    // shown.
                    EquipmentEntity.DataBean.DevicesBean devicesBean = entity.getData().getDevices().get(0);

                    holder.tvDeviceName.setText(devicesBean.getDevice_title());


                    // Status is checked at tap time: an offline device shows a toast, otherwise
                    // action code 0 is sent with the title.
                    holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("offline".equals(devicesBean.getOnline_status())) {
                                Toast.makeText(context, "设备已离线", Toast.LENGTH_SHORT).show();
                            } else {
                                listener.onClick(position, 0, devicesBean.getDevice_title());
                            }
                        }
                    });

                    // Offline shows the red dot and the offline layout; online shows the green dot
                    // and the play icon, then loads the cover.
                    if ("offline".equals(devicesBean.getOnline_status())) {
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_red_dot)).into(holder.ivStatePoint);
                        holder.layOffline.setVisibility(View.VISIBLE);
                    } else {
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_green_dot)).into(holder.ivStatePoint);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        // For product key "pk1" and device name "cam1" the key is
                        // "sp_cover_pk1_cam1".
                        String key = "sp_cover_" + listBean.getProduct_key() + "_" + listBean.getDevice_name();
                        String picPath = SpUtils.getSpUtils(context, CameraApplication.spName).getStringValue(key, null);
                        // No stored path falls back to the first cloud message image.
                        if (TextUtils.isEmpty(picPath)) {
                            setCloudImage(holder.ivPreview, position);
                        } else {
                            // BitmapFactory.decodeFile returns null for a file it can't read or
                            // decode, which clears the preview.
                            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                            holder.ivPreview.setImageBitmap(bitmap);
                        }
                    }

                    // Sets a 16:9 preview from its current width; a width of 720 gives 720 /
                    // 1.777… = 405 pixels high.
                    float height = holder.ivPreview.getWidth() * 1.0f / (16.0f / 9.0f);
                    ViewGroup.LayoutParams layoutParams = holder.ivPreview.getLayoutParams();
                    layoutParams.height = (int) height;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.ivPreview.setLayoutParams(layoutParams);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    // Failures are only logged; the row keeps the reset state from the start of
                    // the bind.
                    LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
                }

                @Override
                public void onError(String result) {
                    LogUtils.v("QilManager", "设备列表信息,onError:" + result);
                }
            });
            // Attached last, after every setChecked call in this bind, so only changes made by the
            // user reach onCbClick with code 0.
            holder.cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onCbClick(position, 0, isChecked);
                }
            });
        } catch (NullPointerException exception) {
            // A bad position or null field is printed and the row is left partly bound.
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
        // Looks the device up by position, requests its message list with is_rollover "2", then
        // fetches the first message's image with its secret key and Encrypt.AES128.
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
                    // A fresh Gson is used for each reply here, separate from the adapter's field.
                    Gson gson = new Gson();
                    MessageEntity messageEntity = gson.fromJson(data, MessageEntity.class);
                    // A missing level or empty item list throws, and the catch below shows the
                    // placeholder.
                    MessageEntity.Data.Item.TData.Image image = messageEntity.getData().getItems().get(0).getTdata().getImage();

                    //通过IoTSDK提供的接口获取云相册图片
                    QilManager.getInstance().getCloudImageWithMessageURLString(image.getUrl(), image.getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The image arrives later, so it is dropped if the preview has since
                            // been rebound to another device.
                            if (ivPreview.getTag(R.id.iv_preview) != listBean) {
                                return;
                            }
                            // A null bitmap gets the cloud placeholder, which differs from the
                            // placeholder used when the fetch fails.
                            if (bitmap != null) {
                                Glide.with(context).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                            } else {
                                Glide.with(context).load(context.getDrawable(R.mipmap.ic_cm_cloud_placeholder)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // Same identity check as on success before showing the failure
                            // placeholder.
                            if (ivPreview.getTag(R.id.iv_preview) != listBean) {
                                return;
                            }
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                        }
                    });
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // A reply that can't be walked down to an image shows the placeholder with the
                    // same 20-pixel corners.
                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // List request failures and errors are only logged, leaving the preview unchanged.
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
        // One row per device, with no extra rows.
        return listBeans.size();
    }

    /**
     * Looks up the row's views once when the row is inflated so binds can reuse them.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView ivPreview;
        private ImageView ivStatePoint;
        private TextView tvDeviceName;
        private CheckBox cbSwitch;
        private LinearLayout layOffline;
        private ImageView ivPlay;

        public Holder(@NonNull View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            ivStatePoint = itemView.findViewById(R.id.iv_state_point);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            cbSwitch = itemView.findViewById(R.id.cb_switch);
            layOffline = itemView.findViewById(R.id.lay_offline);
            ivPlay = itemView.findViewById(R.id.iv_play);
        }
    }

}
