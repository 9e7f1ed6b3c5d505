/*
 * Fills a RecyclerView of camera devices. Each row starts from one entry of the given device list
 * and is then refreshed from the IoT SDK with the device's current title and online state. For an
 * online device, binding posts a message to the adapter's Handler, which calls getDeviceAtt. That
 * method reads the device's CoverMode property and either loads a cover from the cloud through
 * setCloudImage or decodes a locally saved cover file. The device-list callbacks write into
 * holders that RecyclerView reuses, so each row is tagged with its bean and the tag is compared
 * before the row is touched. Clicks go to the OnTitleCallBack with action code 0 for the preview
 * and 1 for the settings button.
 */
package com.melderio.cameraapp.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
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

public class HomeNoDataAdapter extends RecyclerView.Adapter<HomeNoDataAdapter.Holder> {
    private Context context;
    /**
     * Backing rows, one per device, read by position both during binding and in the later property
     * and cloud-image lookups.
     */
    private List<EquipmentEntity.DataBean.DevicesBean> list;
    /**
     * Shared parser for the device-list and property responses.
     */
    private Gson gson;
    /**
     * Receives row clicks as (position, action, title), where action 0 is a preview tap on an
     * online device and 1 is the settings button; it is called without a null check, so
     * setListener must run before the user can tap a row.
     */
    private OnTitleCallBack listener;

    public HomeNoDataAdapter(Context context, List<EquipmentEntity.DataBean.DevicesBean> list) {
        this.context = context;
        this.list = list;
        gson = new Gson();
    }

    public void setListener(OnTitleCallBack listener) {
        this.listener = listener;
    }

    @Override
    public HomeNoDataAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View mLayout = LayoutInflater.from(context).inflate(R.layout.layout_item_data_home, parent, false);
        return new HomeNoDataAdapter.Holder(mLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeNoDataAdapter.Holder holder, @SuppressLint("RecyclerView") final int position) {
        try {
            // A position past the end of the list throws IndexOutOfBoundsException, which the
            // catch at the end swallows, leaving the row unbound.
            EquipmentEntity.DataBean.DevicesBean devicesBean = list.get(position);
            // The tag marks which device this holder currently shows; the SDK callbacks below
            // compare against it and drop their result if the holder was rebound to another device
            // in the meantime.
            holder.itemView.setTag(devicesBean);
            //设备已离线操作
            holder.layOffline.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            //设备列表信息
            QilManager.getInstance().getDeviceListCompletionCallback(devicesBean.getProduct_key(), devicesBean.getDevice_name(), new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {
                    LogUtils.v("QilManager", "设备列表信息,onLoadingBefore:" + request);
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.v("QilManager", "设备列表信息,onSuccess:" + s);
                    // Identity check, not equals: the row only updates if it still carries the
                    // very bean it was bound with.
                    if (holder.itemView.getTag() != devicesBean) {
                        return;
                    }
                    List<EquipmentEntity.DataBean.DevicesBean> devices = gson.fromJson(s, EquipmentEntity.class).getData().getDevices();
                    // An empty or missing device array leaves the row in its reset state, with no
                    // title change, no overlay and no click handler on the preview.
                    if (devices == null || devices.isEmpty()) {
                        return;
                    }
                    // Shadows the outer bean, so from here on the title and online state come from
                    // the fresh server copy.
                    EquipmentEntity.DataBean.DevicesBean devicesBean = devices.get(0);
                    //设备名
                    holder.tvDeviceName.setText(devicesBean.getDevice_title());
                    //设备在线状态
                    String onState = devicesBean.getOnline_status();

                    // The click re-checks the fresh bean's status at tap time, so an offline
                    // device shows a toast instead of calling the listener with action 0.
                    holder.ivPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("offline".equals(devicesBean.getOnline_status())) {
                                Toast.makeText(context, "设备已离线!", Toast.LENGTH_SHORT).show();
                            } else {
                                listener.onClick(position, 0, devicesBean.getDevice_title());
                            }
                        }
                    });
                    //离线
                    if ("offline".equals(onState)) {
                        // Offline shows the red dot plus the offline layer, and no cover image is
                        // requested.
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_red_dot)).into(holder.ivStatePoint);
                        holder.layOffline.setVisibility(View.VISIBLE);
                    } else {
                        //在线
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_green_dot)).into(holder.ivStatePoint);
                        holder.ivPlay.setVisibility(View.VISIBLE);

                        // The cover lookup is handed to the Handler as a message, with the
                        // position in what and the target ImageView in obj, so getDeviceAtt runs
                        // on the Handler's thread rather than inside this network callback.
                        Message msg = Message.obtain();
                        msg.what = position;
                        msg.obj = holder.ivPreview;
                        handler.sendMessage(msg);

                    }
                    float screenWidth = holder.ivPreview.getWidth();
                    // Sizes the preview to a 16:9 box from its current width; for example, a width
                    // of 1080 gives 1080 / (16/9) = 607.5, stored as 607 after the int cast.
                    float height = screenWidth * 1.0f / (16f / 9f);
                    ViewGroup.LayoutParams vlpStateLayoutParams = holder.ivPreview.getLayoutParams();
                    vlpStateLayoutParams.height = (int) height;
                    // Width stays MATCH_PARENT so only the height follows the ratio.
                    vlpStateLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.ivPreview.setLayoutParams(vlpStateLayoutParams);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    LogUtils.v("QilManager", "设备列表信息,onFailure:" + request + "; Exception:" + e);
                    // On failure the row falls back to the title from the bound list entry, and
                    // the preview listener is cleared so a tap does nothing for a device whose
                    // state is unknown.
                    if (holder.itemView.getTag() == devicesBean) {
                        holder.tvDeviceName.setText(devicesBean.getDevice_title());
                        holder.ivPreview.setOnClickListener(null);
                    }
                }

                @Override
                public void onError(String s) {
                    // An SDK error is only logged, and the row keeps its reset state from the
                    // start of the bind.
                    LogUtils.v("QilManager", "设备列表信息,onError:" + s);
                }
            });

            // The settings button does not depend on the online state, so it is wired right away
            // with action code 1 and no title.
            holder.ivSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                //跳转相机配置
                listener.onClick(position, 1, null);
                }
            });

        } catch (NullPointerException e) {
            // Either exception only stops the rest of this bind, and the row keeps whatever state
            // it had reached.
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    //SDK获取设备属性-同步
    public void getDeviceAtt(ImageView imageView, int position) {
        // Corner radius for the rounded placeholder, taken from the dimension resource in pixels
        // and truncated to int.
        int dp = (int) context.getResources().getDimension(R.dimen.dp_10);
        EquipmentEntity.DataBean.DevicesBean devicesBean = list.get(position);
        // Reads device properties; the result field of the response is itself a JSON string
        // holding the property values.
        QilManager.getInstance().syncGetDevicePropertyWithProductkey(devicesBean.getProduct_key(), devicesBean.getDevice_name(), new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onSuccess:" + s);
                try {
                    String result = gson.fromJson(s, AttributeEntity.class).getData().getResult();
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException if CoverMode is absent or not a number, which
                    // leads to the placeholder below.
                    int coverMode = jsonObject.getInt("CoverMode");
                    // CoverMode 0 picks the cloud cover, and any other value uses a locally saved
                    // cover image.
                    if (coverMode == 0) {
                        //自动封面
                        setCloudImage(imageView, position);
                    } else {
                        //定格封面
                        Bitmap bitmap = BitmapFactory.decodeFile(SpUtils.getSpUtils(context, CameraApplication.spName).getStringValue("sp_cover_" + devicesBean.getProduct_key() + "_" + devicesBean.getDevice_name(), null));
                        // The cover path is read from preferences under sp_cover_<product
                        // key>_<device name>; for example, product key pk and device cam1 give
                        // sp_cover_pk_cam1. When decoding yields no bitmap, the rounded
                        // placeholder is shown.
                        if (bitmap == null) {
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(dp))).into(imageView);
                        } else {
                            // The saved cover is set directly, without Glide and without rounded
                            // corners.
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                } catch (JSONException | NullPointerException | IndexOutOfBoundsException e) {
                    // Any parse failure, including a missing data or result field, shows the
                    // rounded placeholder.
                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(dp))).into(imageView);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onFailure:" + request + "; Exception:" + e);
                // A failed request also shows the placeholder, while onError below only logs and
                // leaves the image as it was.
                Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(dp))).into(imageView);
            }

            @Override
            public void onError(String s) {
                LogUtils.v("QilManager", "SDK获取设备属性-同步,onError:" + s);
            }
        });

    }

    //云端封面
    private void setCloudImage(ImageView ivPreview, int position) {
        // Identifies the device whose message list supplies the cover.
        EquipmentEntity.DataBean.DevicesBean devicesBean = list.get(position);
        MessageParameter messageParameter = new MessageParameter();
        messageParameter.setProduct_key(devicesBean.getProduct_key());
        messageParameter.setDevice_name(devicesBean.getDevice_name());
        messageParameter.setIs_rollover("2");

        QilManager.getInstance().getDeviceMessageListWithProductkey(messageParameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager", "IotSDK消息列表,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String s) {
                LogUtils.v("QilManager", "IotSDK消息列表,onSuccess:" + s);
                int dp = (int) context.getResources().getDimension(R.dimen.dp_10);
                try {
                    MessageEntity messageEntity = new Gson().fromJson(s, MessageEntity.class);
                    // The cover comes from the first message item's image. An empty item list
                    // throws IndexOutOfBoundsException and a missing level throws
                    // NullPointerException; both are caught below and shown as the placeholder.
                    MessageEntity.Data.Item.TData.Image image = messageEntity.getData().getItems().get(0).getTdata().getImage();
                    //获取云端(远程)图片
                    QilManager.getInstance().getCloudImageWithMessageURLString(image.getUrl(), image.getSecretkey(), Encrypt.AES128, new OnGetCloudImageCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            // The image URL and secret key from the message were passed with
                            // AES128 so the SDK returns a decoded bitmap; a null bitmap here is
                            // treated like a failure.
                            if (bitmap != null) {
                                Glide.with(context).load(bitmap).apply(RequestOptions.bitmapTransform(new RoundedCorners(dp))).into(ivPreview);
                            } else {
                                Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(dp))).into(ivPreview);
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(dp))).into(ivPreview);
                        }
                    });

                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_bg_placeholder_figure)).apply(RequestOptions.bitmapTransform(new RoundedCorners(dp))).into(ivPreview);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Request failure and SDK error are only logged here, so the preview keeps
                // whatever image it held before.
                LogUtils.v("QilManager", "IotSDK消息列表,onFailure:" + request + "; Exception:" + e);
            }

            @Override
            public void onError(String s) {
                LogUtils.v("QilManager", "IotSDK消息列表,onError:" + s);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Starts at 0 so a null list reports an empty RecyclerView instead of throwing.
        int size = 0;
        try {
            size = list.size();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Holds the row's views, looked up once per inflated layout so binding does not search the
     * view tree again.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView ivStatePoint;//设备在线状态
        private TextView tvDeviceName;//设备名字
        private ImageView ivPreview;//预览图
        private ImageView ivPlay;//播放按钮
        private ImageView ivSet;//设置按钮
        private ConstraintLayout layOffline;//设备离线

        public Holder(@NonNull View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            ivStatePoint = itemView.findViewById(R.id.iv_state_point);
            //当前设备离线
            layOffline = itemView.findViewById(R.id.lay_offline);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            ivPlay = itemView.findViewById(R.id.iv_play);
            ivSet = itemView.findViewById(R.id.iv_set);
        }
    }

    /**
     * The Handler binds to the Looper of the thread that constructs the adapter; each message it
     * receives triggers one cover lookup for the position and ImageView it carries.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int position = msg.what;
            ImageView imageView = (ImageView) msg.obj;
            getDeviceAtt(imageView, position);
        }
    };


    /**
     * Draws the bitmap, scaled to outWidth by outHeight, into a new ARGB_8888 bitmap as a rounded
     * rectangle with corner radius dp; pixels outside the shape stay transparent.
     */
    public static Bitmap getCircleBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int dp) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        //抗锯齿增大边缘的渐变，填充图片像素
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //创建着色器
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Separate x and y factors stretch the source to the output size without keeping its
        // aspect ratio; for example, a 200x100 source drawn into 400x400 gives scales 2.0 and 4.0.
        float scaleWidth = 1.0f * outWidth / bitmapWidth;
        float scaleHeight = 1.0f * outHeight / bitmapHeight;
        matrix.setScale(scaleWidth, scaleHeight);//构相应的缩放矩阵
        //Shader 后使用Matrix来调整尺寸,否则无效
        bitmapShader.setLocalMatrix(matrix);//设置scale Matrix
        paint.setShader(bitmapShader);
        // The shape spans 10 to 500 on both axes whatever outWidth and outHeight are, and anything
        // outside the output bitmap is clipped by the canvas.
        RectF rectF = new RectF(10f, 10f, 500f, 500f);
        // 绘制圆角矩形，第二个参数是x半径，第三个参数是y半径
        canvas.drawRoundRect(rectF, dp, dp, paint);
        return output;
    }
}
