/*
 * Shows one row per device of a group. Each row has the device title, an online dot, an offline
 * overlay or play icon, a checkbox, and a 16:9 cover preview. Binding starts an async device
 * lookup through QilManager; only its response fills the title, the status and the cover. The
 * cover comes from a path saved in SharedPreferences, or else setCloudImage fetches the newest
 * cloud message image and decrypts it. The preview's tag under R.id.iv_preview holds the bound
 * bean, and every async callback compares it by identity to drop results for recycled rows. pkList
 * and dnList are parallel lists naming the devices whose checkbox starts checked.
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
 * 多通道适配器
 */
public class MultichannelAdapter extends RecyclerView.Adapter<MultichannelAdapter.Holder> {
    private OnCbCallBack listener;
    private Context context;
    private List<GroupEquipmentEntity.DataBean.ListBean> listBeans;
    /**
     * Shared parser for device-detail responses.
     */
    private Gson gson;
    /**
     * Index i of pkList and index i of dnList together name one device. Both are null until their
     * setters are called.
     */
    private List<String> pkList, dnList;

    public MultichannelAdapter(Context context, List<GroupEquipmentEntity.DataBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
        gson = new Gson();
    }

    public void setListener(OnCbCallBack listener) {
        this.listener = listener;
    }

    public void setPkList(List<String> pkList) {
        this.pkList = pkList;
    }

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
            GroupEquipmentEntity.DataBean.ListBean bean = listBeans.get(position);
            // The bean object itself is the tag, compared with != later, so only this exact
            // instance counts as current.
            holder.ivPreview.setTag(R.id.iv_preview, bean);
            // Both are hidden because a recycled row may still show the previous device's state.
            // The response makes exactly one of them visible again.
            holder.layOffline.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            // The old listener is removed first so the setChecked calls below do not fire
            // onCbClick for the previous binding.
            holder.cbSwitch.setOnCheckedChangeListener(null);
            try {
                // A match checks the box and stops. Each non-match unchecks it and moves on, so it
                // ends checked only if some pair matches. Example: pk [A,B], dn [a,b], bean (B,b)
                // gives false at i=0 and true at i=1. Empty lists leave the previous state. Null
                // lists, or a dnList shorter than pkList, end the loop through the catch.
                for (int i = 0; i < pkList.size(); i++) {
                    String pk = pkList.get(i);
                    String dn = dnList.get(i);
                    if (pk.equals(bean.getProduct_key()) && dn.equals(bean.getDevice_name())){
                        holder.cbSwitch.setChecked(true);
                        break;
                    }else {
                        holder.cbSwitch.setChecked(false);
                    }
                }
            }catch (NullPointerException | IndexOutOfBoundsException e){
            }
            // Asks for this single device's details. Everything that depends on online status
            // waits for this callback.
            QilManager.getInstance().getDeviceListCompletionCallback(bean.getProduct_key(), bean.getDevice_name(), new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.v("QilManager", "设备列表信息,onSuccess:" + response);
                    // Drops the response if the row was rebound to another bean while the request
                    // ran.
                    if (holder.ivPreview.getTag(R.id.iv_preview) != bean) {
                        return;
                    }
                    final EquipmentEntity.DataBean.DevicesBean devicesBean;
                    try {
                        // Uses the first device in the response. A missing data block or an empty
                        // device list ends handling here, leaving the row's title and status as
                        // they were.
                        devicesBean = gson.fromJson(response, EquipmentEntity.class).getData().getDevices().get(0);
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        return;
                    }
                    holder.tvDeviceName.setText(devicesBean.getDevice_title());
                    holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The online status captured from this response decides at tap time
                            // whether to show the offline toast or forward the tap with action 0.
                            if ("offline".equals(devicesBean.getOnline_status())) {
                                Toast.makeText(context, "设备已离线", Toast.LENGTH_SHORT).show();
                            } else {
                                listener.onClick(position, 0, devicesBean.getDevice_title());
                            }
                        }
                    });
                    if ("offline".equals(devicesBean.getOnline_status())) {
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_red_dot)).into(holder.ivStatePoint);
                        holder.layOffline.setVisibility(View.VISIBLE);
                    } else {
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_green_dot)).into(holder.ivStatePoint);
                        holder.ivPlay.setVisibility(View.VISIBLE);
                        // The key joins the product key and device name, e.g. "p1" and "d1" give
                        // "sp_cover_p1_d1". A missing entry yields null, which counts as empty.
                        String coverPath = SpUtils.getSpUtils(context, CameraApplication.spName).getStringValue("sp_cover_" + bean.getProduct_key() + "_" + bean.getDevice_name(), null);
                        if (TextUtils.isEmpty(coverPath)) {
                            setCloudImage(holder.ivPreview, position);
                        } else {
                            // decodeFile returns null for an unreadable path, which leaves the
                            // preview with no image.
                            Bitmap bitmap = BitmapFactory.decodeFile(coverPath);
                            holder.ivPreview.setImageBitmap(bitmap);
                        }
                    }
                    // keep the preview at a 16:9 aspect ratio
                    float height = holder.ivPreview.getWidth() * 1.0f / 1.7777778f;
                    // Example: a width of 1920 gives a height of 1080. Before layout, getWidth
                    // returns 0, so the height becomes 0.
                    ViewGroup.LayoutParams layoutParams = holder.ivPreview.getLayoutParams();
                    layoutParams.height = (int) height;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.ivPreview.setLayoutParams(layoutParams);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
                }

                @Override
                public void onError(String error) {
                    LogUtils.v("QilManager", "设备列表信息,onError:" + error);
                }
            });
            // Attached only after the checked state is restored, so just user toggles reach
            // onCbClick.
            holder.cbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onCbClick(position, 0, isChecked);
                }
            });
            holder.tvOpinion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 1 marks the opinion tap; no title is passed.
                    listener.onClick(position, 1, null);
                }
            });
        } catch (NullPointerException e) {
            // Errors in binding are printed and leave the row partly bound rather than crashing
            // the list.
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the device's message list, takes the first item's image and decrypts it into the
     * preview. The tag is checked after each of the two async steps, since the row can be recycled
     * during either. A message-list failure or error is only logged and leaves the current image.
     * A parse failure shows the figure placeholder.
     */
    private void setCloudImage(ImageView ivPreview, int position) {
        GroupEquipmentEntity.DataBean.ListBean listBean = listBeans.get(position);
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
            public void onSuccess(String response) {
                LogUtils.v("QilManager", "IotSDK消息列表,onSuccess:" + response);
                if (ivPreview.getTag(R.id.iv_preview) != listBean) {
                    return;
                }
                try {
                    MessageEntity messageEntity = new Gson().fromJson(response, MessageEntity.class);
                    // Throws when the list is empty or a level is missing; the catch below then
                    // shows the placeholder.
                    MessageEntity.Data.Item.TData.Image image = messageEntity.getData().getItems().get(0).getTdata().getImage();
                    QilManager.getInstance().getCloudImageWithMessageURLString(image.getUrl(), image.getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            if (ivPreview.getTag(R.id.iv_preview) != listBean) {
                                return;
                            }
                            // A null bitmap on success shows the cloud placeholder, which is
                            // distinct from the failure placeholder.
                            if (bitmap != null) {
                                Glide.with(context).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                            } else {
                                Glide.with(context).load(context.getDrawable(R.mipmap.ic_cm_cloud_placeholder)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            if (ivPreview.getTag(R.id.iv_preview) != listBean) {
                                return;
                            }
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                        }
                    });
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(ivPreview);
                }
            }

            // No placeholder is set on failure, so the preview keeps whatever it showed before.
            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String error) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + error);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Caches the row's child views so binding and the async callbacks reach them without repeated
     * lookups.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private TextView tvDeviceName;
        private ImageView ivStatePoint;
        private LinearLayout layOffline;
        private ImageView ivPreview;
        private ImageView ivPlay;
        private CheckBox cbSwitch;
        private TextView tvOpinion;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivStatePoint = itemView.findViewById(R.id.iv_state_point);
            layOffline = itemView.findViewById(R.id.lay_offline);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            ivPlay = itemView.findViewById(R.id.iv_play);
            cbSwitch = itemView.findViewById(R.id.cb_switch);
            tvOpinion = itemView.findViewById(R.id.tv_opinion);
        }
    }
}
