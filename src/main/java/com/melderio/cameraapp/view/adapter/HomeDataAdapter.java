/*
 * Shows one card per device of a group in a RecyclerView and fills each card from network calls
 * made through QilManager. Binding resets the card, sizes the preview to 16:9, then requests the
 * device's details. When they arrive for the same item, the title, status dot and preview click
 * are set, and an offline device gets a placeholder and an overlay. For an online device, a
 * Message carrying the position and preview view goes to the handler, which calls getDeviceAtt;
 * its CoverMode property chooses either setCloudImage, which fetches the newest message image, or
 * a cover file path kept in shared preferences. Clicks report to the OnTitleCallBack with code 0
 * for the preview, 1 for settings and 2 for the opinion text.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnTitleCallBack;
import com.melderio.cameraapp.entity.AttributeEntity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataAdapter extends RecyclerView.Adapter<HomeDataAdapter.Holder> {
    private Context context;
    /**
     * Held by reference rather than copied; every position passed to the bind and load methods
     * indexes into this list.
     */
    private List<GroupEquipmentEntity.DataBean.ListBean> list;
    /**
     * One Gson instance parses both the device details and the attribute responses.
     */
    private Gson gson;
    /**
     * The click handlers call this listener without a null check, so setListener must be called
     * before any row can be clicked.
     */
    private OnTitleCallBack listener;


    /**
     * list may be null; getItemCount then reports 0 rows.
     */
    public HomeDataAdapter(Context context, List<GroupEquipmentEntity.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
        gson = new Gson();
    }

    public void setListener(OnTitleCallBack listt) {
        listener = listt;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_data_home, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        try {
            GroupEquipmentEntity.DataBean.ListBean listBean = list.get(position);
            // The item is stored as the row's tag so the later device callback can tell whether
            // this holder still shows it.
            holder.itemView.setTag(listBean);
            // dp_10 converted to pixels and truncated to an int, used as the corner radius for the
            // rounded images of this row; a value such as 27.5 becomes 27.
            float dimen = context.getResources().getDimension(R.dimen.dp_10);
            int pxV = (int) dimen;
            // A recycled holder may still show the overlay or play icon of its previous device, so
            // both are hidden until the new status is known.
            holder.layOffline.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            // 1.77777778 is 16/9, so a preview 720 px wide gets a height of 405 px; before the
            // first layout the width is 0, so the height becomes 0.
            float height = holder.ivPreview.getWidth() * 1.0f / 1.77777778f;
            ViewGroup.LayoutParams layoutParams = holder.ivPreview.getLayoutParams();
            layoutParams.height = (int) height;
            holder.ivPreview.setLayoutParams(layoutParams);
            // The row is filled in asynchronously. The callback keeps this holder and position, and
            // a response that arrives after the holder shows another row is ignored.
            QilManager.getInstance().getDeviceListCompletionCallback(listBean.getProduct_key(),
                    listBean.getDevice_name(),
                    new MyCallBack() {
                        @Override
                        public void onLoadingBefore(Request request) {
                            LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
                        }

                        @Override
                        public void onSuccess(String data) {
                            LogUtils.v("QilManager", "设备列表信息,onSuccess:" + data);
                            // The tag is compared by reference, so only the exact item bound in
                            // this call counts as a match.
                            if (holder.itemView.getTag() != listBean) {
                                return;
                            }
                            EquipmentEntity equipmentEntity = gson.fromJson(data, EquipmentEntity.class);
                            // A null body, null data or an empty device list ends the update here,
                            // leaving the title and status dot as they were.
                            EquipmentEntity.DataBean dataBean = equipmentEntity == null ? null : equipmentEntity.getData();
                            if (dataBean == null || dataBean.getDevices() == null || dataBean.getDevices().isEmpty()) {
                                return;
                            }
                            // Only the first device of the response is used; the request names a
                            // single product key and device name.
                            EquipmentEntity.DataBean.DevicesBean listBean1 = dataBean.getDevices().get(0);
                            holder.tvDeviceName.setText(listBean1.getDevice_title());
                            String status = listBean1.getOnline_status();
                            // The listener captures status and the bind-time position, so a click
                            // reports the position the row had when it was bound.
                            holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The match is exact on the string offline; any other value,
                                    // including null, counts as online.
                                    if ("offline".equals(status)) {
                                        Toast.makeText(context, "设备已离线!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        listener.onClick(position, 0, listBean1.getDevice_title());
                                    }
                                }
                            });
                            if ("offline".equals(status)) {
                                Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_red_dot)).into(holder.ivStatePoint);
                                // The placeholder goes into the image with id view rather than
                                // into ivPreview, with the same rounded corners.
                                Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                        .into(holder.view);
                                holder.layOffline.setVisibility(View.VISIBLE);
                                holder.ivPlay.setVisibility(View.GONE);

                                // The overlay gets the same 16:9 height as the preview, computed
                                // from its own current width.
                                float height = holder.layOffline.getWidth() * 1.0f / 1.77777778f;
                                ViewGroup.LayoutParams layoutParams = holder.layOffline.getLayoutParams();
                                layoutParams.height = (int) height;
                                holder.layOffline.setLayoutParams(layoutParams);
                            } else {
                                Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_green_dot)).into(holder.ivStatePoint);
                                //获取设备属性
                                holder.ivPlay.setVisibility(View.VISIBLE);
                                holder.layOffline.setVisibility(View.GONE);
                                // The attribute request is posted through the handler rather than
                                // made here, so getDeviceAtt runs on the handler's thread; what
                                // carries the position and obj carries the preview view.
                                Message message = Message.obtain();
                                message.what = position;
                                message.obj = holder.ivPreview;
                                handler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            // Failures and errors are only logged; the card keeps the state set
                            // during binding.
                            LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            LogUtils.v("QilManager", "设备列表信息,onError:" + errorMsg);
                        }
                    });
            // Settings and opinion clicks report codes 1 and 2 with a null title, unlike code 0
            // from the preview.
            holder.ivSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(position, 1, null);
                }
            });
            holder.tvOpinion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(position, 2, null);
                }
            });
        } catch (NullPointerException e) {
            // A null or out-of-range item stops binding at that point and leaves the row partly
            // bound; the exception is only printed.
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list makes size throw, and the catch turns that into 0 rows.
            return list.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Created without a Looper argument, this Handler is bound to the looper of the thread that
     * constructs the adapter; each message triggers one getDeviceAtt call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int position = msg.what;
            ImageView view = (ImageView) msg.obj;
            getDeviceAtt(view, position);
        }
    };

    /**
     * 获取设备属性
     */
    public void getDeviceAtt(final ImageView view, final int position) {
        // position is read from list again here, so it must still be in range when the message is
        // handled, or list.get throws outside any catch.
        float dimen = context.getResources().getDimension(R.dimen.dp_10);
        int pxV = (int) dimen;
        GroupEquipmentEntity.DataBean.ListBean listBean = list.get(position);
        QilManager.getInstance().syncGetDevicePropertyWithProductkey(listBean.getProduct_key(),
                listBean.getDevice_name(),
                new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onLoadingBefore:" + request);
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onSuccess:" + data);
                        try {
                            AttributeEntity entity = gson.fromJson(data, AttributeEntity.class);
                            // result is itself a JSON string, so it is parsed a second time to
                            // reach the CoverMode value.
                            String result = entity.getData().getResult();
                            JSONObject jsonObject = new JSONObject(result);
                            int video = jsonObject.getInt("CoverMode");
                            // For CoverMode 0 the cover comes from the cloud message image; any
                            // other value uses the locally saved cover file.
                            if (video == 0) {
                                setCloudImage(view, position);
                            } else {
                                // The preference key joins product key and device name, so product
                                // key A and device name B give sp_cover_A_B; a missing key returns
                                // null.
                                String path = SpUtils.getSpUtils(context, CameraApplication.spName)
                                        .getStringValue("sp_cover_"
                                                + listBean.getProduct_key()
                                                + "_"
                                                + listBean.getDevice_name(), null);
                                // If the file cannot be decoded, bitmap is null and the
                                // placeholder is shown instead.
                                Bitmap bitmap = BitmapFactory.decodeFile(path);
                                if (bitmap != null) {
                                    Glide.with(context).load(bitmap)
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                            .into(view);
                                } else {
                                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                            .into(view);
                                }
                            }
                        } catch (JSONException e) {
                            // A missing CoverMode or a malformed result, a null field or an index
                            // error all fall back to the rounded placeholder.
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                    .into(view);
                        } catch (NullPointerException e) {
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                    .into(view);
                        } catch (IndexOutOfBoundsException e) {
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                    .into(view);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // As with the device details call, failures only log, so the preview keeps
                        // whatever image it had.
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onFailure:" + request + "; Exception:" + e);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.v("QilManager", "SDK获取设备属性-同步,onError:" + errorMsg);
                    }
                });
    }

    private void setCloudImage(final ImageView view, final int position) {
        // Fetches the device's message list and shows the image of its first item, using the
        // secret key that this message carries.
        GroupEquipmentEntity.DataBean.ListBean listBean = list.get(position);
        MessageParameter parameter = new MessageParameter();
        parameter.setProduct_key(listBean.getProduct_key());
        parameter.setDevice_name(listBean.getDevice_name());
        parameter.setIs_rollover("2");
        QilManager.getInstance().getDeviceMessageListWithProductkey(
                parameter,
                new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        LogUtils.v("QilManager", "IotSDK消息列表,onLoadingBefore:" + request);
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.v("QilManager", "IotSDK消息列表,onSuccess:" + response);
                        // pxV from getDeviceAtt is not in scope in this method, so the same dp_10
                        // radius is computed again.
                        float dimen = context.getResources().getDimension(R.dimen.dp_10);
                        int pxV = (int) dimen;
                        try {
                            MessageEntity entity = new Gson().fromJson(response, MessageEntity.class);
                            List<MessageEntity.Data.Item> item = entity.getData().getItems();
                            // An empty item list throws IndexOutOfBoundsException, and missing
                            // data, tdata or image throws NullPointerException; both are caught
                            // below and show the placeholder.
                            MessageEntity.Data.Item.TData.Image img = item.get(0).getTdata().getImage();
                            // The URL and secret key are passed with Encrypt.AES128, and
                            // QilManager hands the resulting Bitmap to the callback below.
                            QilManager.getInstance().getCloudImageWithMessageURLString(img.getUrl(), img.getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    // A null bitmap and a failed image request both end on the
                                    // rounded placeholder.
                                    if (bitmap != null) {
                                        Glide.with(context).load(bitmap)
                                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                                .into(view);
                                    } else {
                                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                                .into(view);
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                            .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                            .into(view);
                                }
                            });
                        } catch (NullPointerException | IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure))
                                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(pxV)))
                                    .into(view);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // These paths are only logged, and no placeholder is loaded on them.
                        LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        LogUtils.v("QilManager", "IotSDK消息列表,onError:" + errorMsg);
                    }
                });
    }


    /**
     * Looks up each child view once, so binding and the asynchronous callbacks reuse the same
     * references.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private TextView tvDeviceName, tvOpinion;
        private ImageView view, ivPreview, ivPlay, ivStatePoint, ivSet;
        private ConstraintLayout layOffline;


        public Holder(@NonNull View itemView) {
            super(itemView);
            // view receives the offline placeholder, while ivPreview receives the online cover
            // images.
            view = itemView.findViewById(R.id.view);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivStatePoint = itemView.findViewById(R.id.iv_state_point);
            layOffline = itemView.findViewById(R.id.lay_offline);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            ivPlay = itemView.findViewById(R.id.iv_play);
            ivSet = itemView.findViewById(R.id.iv_set);
            tvOpinion = itemView.findViewById(R.id.tv_opinion);
        }
    }
}
