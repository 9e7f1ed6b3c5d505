/*
 * Screen for putting a device, identified by the pk, dn and ds extras, into a group the user
 * picks. onResume reloads the group names into list and groupEntity and shows them as tappable
 * tags that copy their name into etGroup, while onCreate fetches the user's device list into
 * equipmentEntity. On save, "add" mode first binds the device and "switch" mode first removes it
 * from its current group; each then posts ADD_SUCCESS so handler runs addDevice, which turns the
 * chosen name into a group_id and adds the device to that group. The add icon opens
 * GroupAddActivity, and the next onResume shows any group created there.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.GroupSwitchActivityDataBinding;
import com.melderio.cameraapp.entity.EquipmentEntity;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSwitchActivity extends BaseActivity implements View.OnClickListener {

    private GroupSwitchActivityDataBinding activityDataBinding;
    private Gson gson;
    /**
     * Parsed group reply whose list order matches list, which addDevice relies on to turn a name's
     * position into a group_id; null while a reload is pending or after a failed parse.
     */
    private GroupEntity groupEntity;
    /**
     * type selects the save flow ("add" or "switch"); group is the current group name used to
     * prefill the field.
     */
    private String type,group;
    private String pk,dn,ds;
    /**
     * Current group of the device in switch mode; "-1" means it has no group, so nothing has to be
     * removed first.
     */
    private String groupId;
    /**
     * Device list from getDeviceList; null until that reply arrives, and add mode will not proceed
     * while it is.
     */
    private EquipmentEntity equipmentEntity;

    /**
     * Group names kept in the same order as groupEntity's list.
     */
    private List<String> list;
    /**添加分组成功*/
    public static final int ADD_SUCCESS = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_group_switch);
        pk = getIntent().getStringExtra("pk");
        dn = getIntent().getStringExtra("dn");
        ds = getIntent().getStringExtra("ds");
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getStringExtra("type");
        group = getIntent().getStringExtra("group");
        gson = new Gson();
        list = new ArrayList<>();

        activityDataBinding.tvCancel.setOnClickListener(this);
        activityDataBinding.tvSave.setOnClickListener(this);
        activityDataBinding.ivAdd.setOnClickListener(this);
        // Prefills the field with the current group name, so saving without tapping a tag keeps
        // that name.
        if (!TextUtils.isEmpty(group)){
            activityDataBinding.etGroup.setText(""+group);
        }

        // Loaded once here; add mode requests it again when it is still missing at save time.
        getDeviceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset before each reload so returning from GroupAddActivity does not append names twice;
        // until the reply arrives, addDevice finds groupEntity null and asks the user to choose.
        list.clear();
        groupEntity = null;
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("QilManager","GroupList onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String info) {
                LogUtils.d("QilManager","GroupList onSuccess:"+info);
                if(checkOut(info)){
                    logoutWithQT();
                    return;
                }
                groupEntity = null;
                groupEntity = gson.fromJson(info,GroupEntity.class);
                try {
                    // Old tags are removed before rebuilding, so each resume shows one tag per
                    // group.
                    activityDataBinding.flowLayout.removeAllViews();
                    /*分组列表*/
                    List<GroupEntity.DataBean.ListBean> listBeans = groupEntity.getData().getList();
                    // Names are copied in reply order, keeping position i in list aligned with
                    // position i in groupEntity's list.
                    for (int i = 0;i<listBeans.size();i++) {
                        String group_name = listBeans.get(i).getGroup_name();
                        list.add(group_name);
                    }

                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 10, 40, 0);
                    for (int i = 0;i<list.size();i++)
                    {
                        // Declared final so the click listener below can read this tag's text.
                        final TextView textView = new TextView(GroupSwitchActivity.this);
                        textView.setText(list.get(i));
                        textView.setTextColor(Color.BLACK);
                        textView.setBackgroundResource(R.drawable.sel_dyn_bac);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                        textView.setPadding(10, 10, 10, 10);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tapping a tag only fills the field; nothing is sent until save.
                                activityDataBinding.etGroup.setText(textView.getText());
                            }
                        });
                        activityDataBinding.flowLayout.addView(textView, lp);
                    }
                }catch (NullPointerException e){
                    // A reply without data or list lands here, and both caches are cleared so
                    // addDevice cannot use a partial list.
                    LogUtils.d("QilManager","GroupList parse failed:"+info);
                    list.clear();
                    groupEntity = null;
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d("QilManager","GroupList onFailure:"+request+",msg:"+e.getMessage());
            }

            @Override
            public void onError(String info) {
                LogUtils.d("QilManager","GroupList onError:"+info);
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so
     * ADD_SUCCESS is handled on that thread's looper rather than inside the network callback that
     * posts it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case ADD_SUCCESS://添加分组成功
                    addDevice();
                    break;
            }
        }
    };

    /**
     * Finds the field's text in list by exact match and uses that position to pick group_id from
     * groupEntity. Example: with list ["Home","Office"] and text "Office", index is 1 and the
     * second entry's group_id is sent. Success closes the screen, while failure and error show a
     * toast and keep it open.
     */
    public void addDevice()
    {
        String groupName = activityDataBinding.etGroup.getText().toString();
        int index = -1;
        for (int i = 0;i<list.size();i++)
        {
            LogUtils.i("QilManager","groupName:"+groupName+",i:"+list.get(i));
            if (groupName.equals(list.get(i)))
            {
                index = i;
                break;
            }
        }
        // index stays -1 when the text matches no loaded group; groupEntity is null between the
        // start of a reload and its reply, or after a failed parse.
        if (index < 0 || groupEntity == null) {
            toast("请选择分组");
            return;
        }
        long group_id = groupEntity.getData().getList().get(index).getGroup_id();
        // The device argument is a JSON array string holding one object, built by concatenating pk
        // and dn.
        QilManager.getInstance().addDeviceForGroup(group_id+"", "[{\"product_key\":\""+pk+"\",\"device_name\":\""+dn+"\"}]", new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String info) {
                LogUtils.d("QilManager","添加设备:"+info);
                if(checkOut(info)){
                    logoutWithQT();
                    return;
                }
                finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                toast("分组失败!");
            }

            @Override
            public void onError(String info) {
                toast("分组失败!");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_save://确定
                // An empty field stops both flows before any request is made.
                if(TextUtils.isEmpty(activityDataBinding.etGroup.getText().toString())){
                    toast("请选择分组");
                    return;
                }
                if("add".equals(type)){//添加
                    // Without the device list the duplicate check cannot run, so a reload starts
                    // and the user has to tap save again.
                    if (equipmentEntity == null || equipmentEntity.getData() == null) {
                        getDeviceList();
                        toast("设备列表加载中，请稍后重试");
                        return;
                    }
                    List<EquipmentEntity.DataBean.DevicesBean> devicesBeanList = equipmentEntity.getData().getDevices();
                    for (int i = 0;i<devicesBeanList.size();i++)
                    {
                        EquipmentEntity.DataBean.DevicesBean bean = devicesBeanList.get(i);
                        // A match on both pk and dn means the device is already among the user's
                        // devices, so binding is skipped.
                        if(pk.equals(bean.getProduct_key()) && dn.equals(bean.getDevice_name()))//存在相同的pk和dn
                        {
                            toast("此设备已添加");
                            return;
                        }
                    }

                    BindMessageParameter mMessage = new BindMessageParameter();
                    // The bind code is computed by QilManager from pk, dn and ds.
                    mMessage.setBindcode(QilManager.getInstance().getBindCode(pk, dn, ds));
                    mMessage.setProduct_key(pk);
                    mMessage.setDevice_name(dn);
                    QilManager.getInstance().bindDeviceWithProductKey(mMessage,new MyCallBack() {
                        @Override
                        public void onLoadingBefore(Request request) {
                            LogUtils.i("QilManager","设备绑定-onLoadingBefore");
                        }

                        @Override
                        public void onSuccess(String info) {
                            LogUtils.i("QilManager","设备绑定-onSuccess："+info);
                            if(checkOut(info)){
                                logoutWithQT();
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(info);
                                // A reply whose msg equals this literal counts as bound elsewhere;
                                // any other msg goes on to grouping, and a reply without msg
                                // throws JSONException and stops here.
                                if("设备已绑定".equals(jsonObject.getString("msg")))
                                {
                                    toast("该设备已被其他用户绑定!");
                                }else {
                                    LogUtils.i("QilManager","设备绑定成功s:"+info);
                                    // Grouping runs only after binding succeeds, and it goes
                                    // through the handler.
                                    handler.sendEmptyMessage(ADD_SUCCESS);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            LogUtils.i("QilManager","设备绑定-onFailure");
                        }

                        @Override
                        public void onError(String info) {
                            LogUtils.i("QilManager","设备绑定-onError");
                        }
                    });

                }else if("switch".equals(type))//切换分组
                {
                    // An ungrouped device skips removal and goes straight to addDevice.
                    if("-1".equals(groupId))//未分组
                    {
                        addDevice();
                    }else if(!TextUtils.isEmpty(groupId)){
                        LogUtils.i("QilManager","groupId:" + groupId + ",pk:"+ pk + ",dn:"+dn);
                        // Removal from the old group has to succeed before the add, which then
                        // runs from the handler.
                        QilManager.getInstance().deleteDeviceForGroup(groupId + "", "[{\"product_key\":\"" + pk + "\",\"device_name\":\"" + dn + "\"}]", new MyCallBack() {
                            @Override
                            public void onLoadingBefore(Request request) {

                            }

                            @Override
                            public void onSuccess(String info) {
                                if(checkOut(info)){
                                    logoutWithQT();
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(info);
                                    // Only this msg literal counts as failure; every other msg
                                    // triggers the add.
                                    if("参数错误".equals(jsonObject.getString("msg")))
                                    {
                                        LogUtils.i("QilManager","设备删除成功:"+info);
                                        toast("设备删除失败!");
                                    }else {
                                        //移除成功再添加
                                        LogUtils.i("QilManager","设备删除成功:"+info);
                                        handler.sendEmptyMessage(ADD_SUCCESS);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Request request, Exception e) {

                            }

                            @Override
                            public void onError(String info) {

                            }
                        });
                    }else {
                        // An empty or missing groupId in switch mode sends no request.
                        toast("分组失败!");
                    }
                }
                break;
            case R.id.iv_add://添加分组
                // New groups show up here because onResume reloads the list when this screen
                // returns to the foreground.
                startActivity(new Intent(this,GroupAddActivity.class));
                break;
        }
    }

    /**
     * Stores the parsed reply in equipmentEntity; failure and error leave the previous value,
     * which can be null.
     */
    public void getDeviceList()
    {
        QilManager.getInstance().getDeviceListCompletionCallback(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("QilManager","设备列表信息,onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String info) {
                LogUtils.v("QilManager","设备列表信息,onSuccess:"+info);
                if(checkOut(info)){
                    logoutWithQT();
                    return;
                }
                equipmentEntity = gson.fromJson(info, EquipmentEntity.class);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String info) {
                LogUtils.v("QilManager","设备列表信息,onError:"+info);
            }
        });
    }
}
