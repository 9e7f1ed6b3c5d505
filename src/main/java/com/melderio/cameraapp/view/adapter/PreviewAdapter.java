/*
 * Binds one row per device, where entries at the same index in pkList and dnList name that device.
 * For each bind it fetches the device info, shows the name and the online state, and for a device
 * that is not offline it starts a live video session on a new PlayThread through playStart.
 * Sessions and players for positions 0, 1 and 2 are kept in three fixed slots; other positions
 * start a session that is stored in no slot. onPause stops the tracked players. onDestroy stops
 * and clears them, destroys the stored sessions and bumps mDestroyCount, so a player that arrives
 * late from an earlier start is stopped instead of stored. Download rate text is parsed in a
 * player callback and shown through handler.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melderio.cameraapp.CameraApplication;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnTitleCallBack;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预览-recyclerView
 */

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.Holder> {

    private Context context;
    /**
     * Parallel to dnList: getItemCount uses this list's size, so dnList must have at least as many
     * entries.
     */
    private List<String> pkList;
    private List<String> dnList;
    private Gson gson;
    private OnTitleCallBack listener;
    /**
     * Player slots for positions 0, 1 and 2. Each is filled by createSession's onSuccess under the
     * adapter lock and set back to null by onDestroy.
     */
    private IQHVCPlayerAdvanced mQhvcPlayer1;
    /**
     * Session-id slots for the same positions. playStart swaps a new id in under the adapter lock
     * and destroys the one it replaces.
     */
    private String mSessionId1;
    private IQHVCPlayerAdvanced mQhvcPlayer2;
    private String mSessionId2;
    private IQHVCPlayerAdvanced mQhvcPlayer3;
    private String mSessionId3;
    /**
     * Destroy generation. playStart reads it when it starts a session, and onSuccess compares
     * against it to tell whether onDestroy ran in between.
     */
    private int mDestroyCount;
    /**
     * Static, so ids stay strictly increasing across every adapter instance in the process, not
     * just within one adapter.
     */
    private static final AtomicLong sLastSessionTime = new AtomicLong();

    public PreviewAdapter(Context context, List<String> pkList, List<String> dnList) {
        this.context = context;
        this.pkList = pkList;
        this.dnList = dnList;
        gson = new Gson();

    }

    public void setListener(OnTitleCallBack listener) {
        this.listener =listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_item_preview, parent, false);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        // The device info is fetched again on each bind, and the holder is updated in the async
        // callback.
        final String pk = pkList.get(position);
        final String dn = dnList.get(position);
        //设备列表信息
        QilManager.getInstance().getDeviceListCompletionCallback(pk, dn, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager","设备列表信息,onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManager","设备列表信息,onSuccess:"+response);
                final EquipmentEntity entity = gson.fromJson(response, EquipmentEntity.class);
                try {
                    // Only the first device of the reply is used. A reply without data or devices,
                    // or with an empty device list, throws here and is handled by the catch below.
                    EquipmentEntity.DataBean.DevicesBean bean = entity.getData().getDevices().get(0);
                    holder.tvName.setText(bean.getDevice_title());//设备名称
                    final String onlineStatus = bean.getOnline_status();//设备状态
                    // Only the exact string "offline" counts as offline. Any other status,
                    // including null, takes the online branch and starts playback.
                    if ("offline".equals(onlineStatus)) {
                        //离线
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_red_dot)).into(holder.ivState);
                        holder.lyOffline.setVisibility(View.VISIBLE);
                        holder.playView.setVisibility(View.INVISIBLE);
                        holder.load.hide();
                        holder.tvRate.setVisibility(View.GONE);
                        //重设高度
                        float v = holder.playView.getWidth() * 1.0F / (16 * 1.0F / 9 * 1.0F);
                        ViewGroup.LayoutParams layoutParams = holder.playView.getLayoutParams();
                        layoutParams.height = (int) v;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        holder.playView.setLayoutParams(layoutParams);
                    } else {
                        //在线
                        Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_green_dot)).into(holder.ivState);
                        holder.lyOffline.setVisibility(View.GONE);
                        holder.playView.setVisibility(View.VISIBLE);
                        holder.ivSet.setVisibility(View.VISIBLE);
                        //开始预览
                        new PlayThread(pk,dn,holder,position).start();
                    }
                    // Clicks call listener directly, so setListener must be called before any row
                    // is clicked. Code 0 means open the preview and passes the device title, 1
                    // means settings and 2 means feedback.
                    holder.playView.setOnClickListener(new View.OnClickListener() {//预览
                        @Override
                        public void onClick(View v) {
                            if ("offline".equals(onlineStatus)) {
                                Toast.makeText(context, "设备已离线", Toast.LENGTH_SHORT).show();
                            } else {
                                listener.onClick(position,0,bean.getDevice_title());
                            }
                        }
                    });

                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    Glide.with(context).load(context.getDrawable(R.mipmap.ic_iv_red_dot)).into(holder.ivState);
                    holder.ivSet.setVisibility(View.GONE);
                    holder.lyOffline.setVisibility(View.VISIBLE);
                    holder.playView.setVisibility(View.INVISIBLE);
                    holder.load.hide();
                    //重设高度
                    float v = holder.playView.getWidth() * 1.0F / (16 * 1.0F / 9 * 1.0F);
                    ViewGroup.LayoutParams layoutParams = holder.playView.getLayoutParams();
                    layoutParams.height = (int) v;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.playView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures and errors are only logged, so a recycled holder keeps whatever state
                // it showed for its last device.
                LogUtils.v("QilManager","设备列表信息,onFailure:"+request+"; Exception:"+e);
            }

            @Override
            public void onError(String errorCode) {
                LogUtils.v("QilManager","设备列表信息,onError:"+errorCode);
            }
        });
        // These listeners are attached at once on every bind, whether or not the device fetch
        // succeeds.
        holder.ivSet.setOnClickListener(new View.OnClickListener() {//设置
            @Override
            public void onClick(View v) {
                listener.onClick(position,1,null);
            }
        });
        holder.tvOpinion.setOnClickListener(new View.OnClickListener() {//意见反馈
            @Override
            public void onClick(View v) {
                listener.onClick(position,2,null);

            }
        });
    }

    /**
     * Runs playStart on its own thread with the values captured at bind time, so session setup
     * does not run on the calling thread.
     */
    class PlayThread extends Thread{

        String pk;
        String dn;
        Holder holder;
        int position;

        public PlayThread(String pk, String dn, Holder holder, int position) {
            this.pk = pk;
            this.dn = dn;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void run() {
            super.run();
            playStart(pk,dn,holder,position);
        }
    }

    /**
     * Stops the tracked players but keeps both the player and session references. onDestroy is
     * what clears them. Exceptions from stop are printed and not rethrown.
     */
    public void onPause() {
        try {
            if (mQhvcPlayer1 != null) {
                mQhvcPlayer1.stop();
            }
            if (mQhvcPlayer2 != null) {
                mQhvcPlayer2.stop();
            }
            if (mQhvcPlayer3 != null) {
                mQhvcPlayer3.stop();
            }
        } catch (IllegalArgumentException | NullPointerException e){
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        synchronized (this) {
            // The generation is bumped before the players are released, so an onSuccess that takes
            // the lock after this point sees a mismatch and stops its own player.
            mDestroyCount++;
        }
        try {
            if (mQhvcPlayer1 != null) {
                mQhvcPlayer1.stop();
                mQhvcPlayer1 = null;
            }
            if (mQhvcPlayer2 != null) {
                mQhvcPlayer2.stop();
                mQhvcPlayer2 = null;
            }
            if (mQhvcPlayer3 != null) {
                mQhvcPlayer3.stop();
                mQhvcPlayer3 = null;
            }
            // Sessions are destroyed after their players are stopped. The id fields keep their
            // values after this.
            if (mSessionId1 != null){
                QVSSDKManager.getInstance().destorySession(mSessionId1);
            }
            if (mSessionId2 != null){
                QVSSDKManager.getInstance().destorySession(mSessionId2);
            }
            if (mSessionId3 != null){
                QVSSDKManager.getInstance().destorySession(mSessionId3);
            }
        } catch (IllegalArgumentException | NullPointerException  e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null pkList is reported as an empty list.
            return pkList.size();
        } catch (NullPointerException e){
            return 0;
        }
    }

    /**
     * Holds the row views looked up once per inflated item. The adapter's bind code and player
     * callbacks update them.
     */
    public class Holder extends RecyclerView.ViewHolder{

        private LinearLayout lyOffline;
        private QHVCTextureView playView;
        private AVLoadingIndicatorView load;
        private ImageView ivState;
        private ImageView ivSet;
        private TextView tvName;
        private TextView tvOpinion;
        private TextView tvRate;

        public Holder(View itemView) {
            super(itemView);
            lyOffline = itemView.findViewById(R.id.ly_offline);
            playView = itemView.findViewById(R.id.play_view);
            load = itemView.findViewById(R.id.load);
            ivState = itemView.findViewById(R.id.iv_state);
            ivSet = itemView.findViewById(R.id.iv_set);
            tvName = itemView.findViewById(R.id.tv_name);
            tvOpinion = itemView.findViewById(R.id.tv_opinion);
            tvRate = itemView.findViewById(R.id.tv_rate);
        }
    }


    //设置设备属性-同步
    public void setAttribute(String productKey,String deviceName,String key,Object o) {
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put(key,o);
        String value = gson.toJson(hashMap);
        QilManager.getInstance().syncSetDevicePropertyWithProductkey(productKey, deviceName, value, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager","SDK设置设备属性-同步,onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("QilManager","SDK设置设备属性-同步,onSuccess:"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Reads errno from the nested data object and msg from the top level. A
                    // missing field throws JSONException, which is printed. Only errno 1306003
                    // produces a toast with msg.
                    JSONObject data = jsonObject.getJSONObject("data");
                    int errno = data.getInt("errno");
                    String msg = jsonObject.getString("msg");
                    if (errno == 1306003) {
                        Toast.makeText(context,""+msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("QilManager","SDK设置设备属性-同步,onFailure:"+request+"; Exception:"+e);
            }

            @Override
            public void onError(String errorCode) {
                LogUtils.v("QilManager","SDK设置设备属性-同步,onError:"+errorCode);
            }
        });
    }

    private void playStart(String productKey, String deviceName, Holder holder,int position) {
        // The session id is the current time in milliseconds, raised by one when needed so that
        // every start gets a new id.
        String sessionId = String.valueOf(nextSessionTime());
        // The slot is chosen by adapter position, so a later start at the same position replaces
        // and destroys the stored session.
        String oldSessionId = null;
        // Read in the same locked block that swaps the slot, so the generation matches the session
        // id stored for this start.
        final int destroyCount;
        synchronized (this) {
            destroyCount = mDestroyCount;
            // Positions above 2 match no branch, so oldSessionId stays null and the new id is
            // stored nowhere.
            if (position == 0){
                oldSessionId = mSessionId1;
                mSessionId1 = sessionId;
            } else if (position == 1){
                oldSessionId = mSessionId2;
                mSessionId2 = sessionId;
            } else if (position == 2){
                oldSessionId = mSessionId3;
                mSessionId3 = sessionId;
            }
        }
        try {
            // The session this slot held before is destroyed before the new one is created for the
            // same position.
            if (oldSessionId != null) {
                QVSSDKManager.getInstance().destorySession(oldSessionId);
            }
            // Creates a LIVE session that renders into this row's play view. The callbacks below
            // arrive later.
            QVSSDKManager.getInstance().createSession(CameraApplication.getContext(), productKey, deviceName, sessionId, SessionType.LIVE, holder.playView,
                    new QVSPlayCallbackAdapter(){

                        @Override
                        public void onSuccess(String sessionId, IQHVCPlayerAdvanced qhvcPlayerAdvanced, QHVCSdkValue sdkValue) {
                            synchronized (PreviewAdapter.this) {
                                // If onDestroy ran after this start, the player is stopped and not
                                // stored. For example, with destroyCount captured as 0, onDestroy
                                // raises mDestroyCount to 1, so 1 != 0 and the player is stopped.
                                if (mDestroyCount != destroyCount) {
                                    qhvcPlayerAdvanced.stop();
                                    return;
                                }
                                if (position == 0){
                                    mQhvcPlayer1 = qhvcPlayerAdvanced;
                                    // Each preview player is muted as soon as it is stored.
                                    mQhvcPlayer1.setMute(true);
                                } else if (position == 1){
                                    mQhvcPlayer2 = qhvcPlayerAdvanced;
                                    mQhvcPlayer2.setMute(true);
                                } else if (position == 2){
                                    mQhvcPlayer3 = qhvcPlayerAdvanced;
                                    mQhvcPlayer3.setMute(true);
                                }
                            }
                        }

                        @Override
                        public void onPlayerNetRateChanged(String sessionId, RateModel rateModel) {
                            super.onPlayerNetRateChanged(sessionId, rateModel);
                            try {
                                // 从下行视频速率文本中截取 KB 数值
                                int rate = Integer.parseInt(rateModel.getDownStreamVideoKBPerSecond().split(": ")[1].split("K")[0].trim());

                                // Message 101 carries the rate in arg1 and the row's holder in
                                // obj. The label is set in handler rather than in this callback.
                                Message message = Message.obtain();
                                message.what = 101;
                                message.arg1 = rate;
                                message.obj = holder;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                            }
                        }


                        @Override
                        public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced qhvcPlayerAdvanced) {
                            // Playback starts as soon as the player reports that it is prepared.
                            qhvcPlayerAdvanced.start();
                        }


                        @Override
                        public void onVideoSizeChanged(String sessionId, IQHVCPlayerAdvanced qhvcPlayerAdvanced, float videoWidth,
                                                       float videoHeight) {
                            super.onVideoSizeChanged(sessionId, qhvcPlayerAdvanced, videoWidth, videoHeight);
                            if (holder.playView != null) {
                                LogUtils.v("QilManagersizeChange","onVideoSizeChanged;"+videoWidth+";"+videoHeight);
                                // In portrait the view is forced to 16:9 whatever size the video
                                // reports. For example, a width of 720 gives a height of 405. In
                                // landscape the size is left unchanged.
                                if (isPortrait()) {
                                    float defaultRatio = 16.0F / 9;
                                    holder.playView.setVideoRatio(defaultRatio);
                                    //重设高度
                                    float v = holder.playView.getWidth() * 1.0F / defaultRatio;
                                    // The cast requires play_view's parent to be a
                                    // ConstraintLayout.
                                    final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)holder.playView.getLayoutParams();
                                    layoutParams.height = (int) v;
                                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    // View.post runs the layout change on the UI thread, whichever
                                    // thread this callback comes on.
                                    holder.playView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            holder.playView.setLayoutParams(layoutParams);
                                        }
                                    });
                                }
                            }
                        }


                        @Override
                        public void onPullDataStreamSuccess(String sessionId) {
                            super.onPullDataStreamSuccess(sessionId);
                            // The loading indicator is hidden on the first stream data and on each
                            // failure callback below.
                            holder.load.hide();
                        }


                        @Override
                        public void onStartServiceFail(String sessionId, int errorCode, String errorMsg, Throwable throwable) {
                            super.onStartServiceFail(sessionId, errorCode, errorMsg, throwable);
                            holder.load.hide();
                        }


                        @Override
                        public void onPullDataStreamFail(String sessionId, int errorCode, String errorMsg, Throwable throwable) {
                            super.onPullDataStreamFail(sessionId, errorCode, errorMsg, throwable);
                            holder.load.hide();
                        }


                        @Override
                        public void onCreatePlayerFail(String sessionId, int errorCode, String errorMsg, Throwable throwable) {
                            super.onCreatePlayerFail(sessionId, errorCode, errorMsg, throwable);
                            holder.load.hide();
                        }


                        @Override
                        public void onFail(String sessionId, int errorCode, String errorMsg, Throwable throwable) {
                            super.onFail(sessionId, errorCode, errorMsg, throwable);
                            holder.load.hide();
                        }
                    });
            // The surface is resumed right after the session request, without waiting for any
            // callback.
            if (holder.playView != null) {
                holder.playView.resumeSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the adapter, so messages are
     * handled there. Only code 101 is handled: a rate of 120 sets the label to "速率:120KB".
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101){
                try {
                    final Holder holder = (Holder)msg.obj;
                    int rate = msg.arg1;
                    holder.tvRate.setText("速率:" + rate + "KB");
                } catch (Exception e){

                }
            }
        }
    };

    private boolean isPortrait() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Lock-free loop that returns a value strictly greater than the last one. For example, with
     * last = 1000 and now = 1000, next = max(1000, 1001) = 1001. If compareAndSet fails because
     * another thread updated the value, it reads again and retries. If the clock goes backwards,
     * values keep rising from last + 1.
     */
    private static long nextSessionTime() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = sLastSessionTime.get();
            long next = Math.max(now, last + 1);
            if (sLastSessionTime.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
