/*
 * Screen for creating a new group or renaming an existing one, chosen by the "type" extra.
 * onCreate fetches the existing group names into list and shows each as a tag in flowLayout. The
 * save button checks the typed name against a reserved name, that list and a character pattern,
 * then calls createGroup or updateGroup. A successful reply closes the screen unless checkOut
 * flags it, in which case logoutWithQT runs instead.
 */
package com.melderio.cameraapp.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.GroupAddActivityDataBinding;
import com.melderio.cameraapp.entity.GroupEntity;
import com.melderio.cameraapp.utils.LogUtils;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAddActivity extends BaseActivity implements View.OnClickListener {

    private GroupAddActivityDataBinding activityDataBinding;
    private Gson gson;
    private String type;
    /**
     * Names of existing groups, filled by getGroupList's reply and used by onClick to reject
     * duplicates; empty until that reply arrives.
     */
    private List<String> list;
    /**
     * Group being renamed, read from the "bean" extra only when type is "update"; otherwise it
     * stays null and updateGroup sends nothing.
     */
    private GroupEntity.DataBean.ListBean listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_group_add);
        gson = new Gson();
        list = new ArrayList<>();
        // Any value other than "update", including a missing extra (null), puts the screen in
        // create mode.
        type = getIntent().getStringExtra("type");
        if ("update".equals(type))
        {
            listBean = (GroupEntity.DataBean.ListBean) getIntent().getSerializableExtra("bean");
            activityDataBinding.tvTitle.setText("修改分组");
        }else {
            activityDataBinding.tvTitle.setText("添加分组");
        }
        activityDataBinding.tvCancel.setOnClickListener(this);
        activityDataBinding.tvSave.setOnClickListener(this);
        // The request is asynchronous, so list can still be empty when the user first taps save,
        // and the duplicate loop then finds no match.
        getGroupList();
    }

    public void getGroupList()
    {
        QilManager.getInstance().getGroupList(new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("QilManager","GroupList onLoadingBefore:"+request);
            }

            @Override
            public void onSuccess(String info) {
                LogUtils.d("QilManager","GroupList onSuccess:"+info);
                // checkOut judges the raw reply first; when it returns true the session ends and
                // nothing is parsed.
                if(checkOut(info)){
                    logoutWithQT();
                    return;
                }
                GroupEntity groupEntity = gson.fromJson(info,GroupEntity.class);
                // A reply without data or list throws NullPointerException inside this block; it
                // is caught silently, and any tags not yet added stay missing.
                try {
                    /*分组列表*/
                    List<GroupEntity.DataBean.ListBean> listBeans = groupEntity.getData().getList();
                    // Names are copied in reply order; they feed both the duplicate check in
                    // onClick and the tags below.
                    for (int i = 0;i<listBeans.size();i++) {
                        String group_name = listBeans.get(i).getGroup_name();
                        list.add(group_name);
                    }

                    // One LayoutParams instance is shared by all tags, giving each a 10 px top and
                    // 40 px right margin so tags sit apart.
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 10, 40, 0);
                    for (int i = 0;i<list.size();i++)
                    {
                        TextView textView = new TextView(GroupAddActivity.this);
                        textView.setText(list.get(i));
                        textView.setTextColor(Color.BLACK);
                        textView.setBackgroundResource(R.drawable.sel_dyn_bac);
                        // Text size is in dip units, while the padding above and below and the
                        // margins are raw pixels.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                        textView.setPadding(30, 10, 30, 10);
                        // These tags get no click listener; they only show which names are taken.
                        activityDataBinding.flowLayout.addView(textView, lp);
                    }
                }catch (NullPointerException e){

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

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel://取消
                finish();
                break;
            case R.id.tv_save:
                // The raw text is used: only the reserved-name test trims it, so the duplicate
                // loop compares the untrimmed value.
                String groupName = activityDataBinding.etGroup.getText().toString();
                if("未分组".equals(groupName.trim()))
                {
                    toast("该分组名已被占用!");
                    return;
                }
                boolean boo = false;
                // Exact, case-sensitive comparison, so "home" and "Home" count as different names.
                for (int i = 0;i<list.size();i++){
                    if (groupName.equals(list.get(i)))
                    {
                        boo = true;
                        break;
                    }
                }
                if (boo)
                {
                    toast("该分组已存在!");
                    return;
                }
                // checkPwd also returns false for empty text, so an empty field stops here.
                if(!checkPwd(groupName))
                {
                    toast("分组名称规定为:汉字,0-9,A-Z,a-z， 不超过60字符");
                    return;
                }
                /*判断上一级页面跳转类型*/
                if("update".equals(type)){
                    updateGroup();
                }else {
                    createGroup(groupName);
                }
                break;
        }
    }

    /**
     * True only when the whole string is 1 to 60 characters, each a CJK ideograph in U+4E00 to
     * U+9FA5, an ASCII letter or a digit; String.matches requires the full string to match.
     * Example: "Group1" passes, "Group 1" fails on the space, and 61 letters fail on length.
     */
    public boolean checkPwd(String pwd)
    {
        if(TextUtils.isEmpty(pwd)) return false;
        String reg = "[\\u4E00-\\u9FA5A-Za-z0-9]{1,60}";
        return pwd.matches(reg);
    }

    public void updateGroup(){
        // Without a bean the save tap sends nothing and the screen stays open.
        if (listBean != null){
            String groupName = activityDataBinding.etGroup.getText().toString();
            // Only the name changes; the existing description and group_id are sent back, group_id
            // turned into a string by concatenation.
            QilManager.getInstance().updateGroup(groupName,listBean.getDescription(),listBean.getGroup_id() + "", new MyCallBack() {
                @Override
                public void onLoadingBefore(Request request) {

                }

                @Override
                public void onSuccess(String info) {
                    LogUtils.v("QilManager","updateGroup-onSuccess:"+info);
                    if(checkOut(info)){
                        logoutWithQT();
                        return;
                    }
                    // The screen closes only here; the failure and error callbacks are empty, so
                    // it stays open on those.
                    finish();
                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onError(String info) {

                }
            });
        }
    }

    public void createGroup(String groupName)
    {
        QilManager.getInstance().createGroup(groupName, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String info) {
                LogUtils.d("QilManager","分组创建成功:"+info);
                if(checkOut(info)){
                    logoutWithQT();
                    return;
                }
                // Reads data.errno; a reply without a data object or errno throws JSONException,
                // which is printed and then passed over.
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    JSONObject object = jsonObject.getJSONObject("data");
                    long errno = object.getLong("errno");
                    // Only this one errno value shows the failure toast; any other value is
                    // treated as success.
                    if(errno == 1101004){
                        toast("创建分组失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs for every reply that passed checkOut, including the failure code and
                // unparsable JSON, so the screen closes in each case.
                finish();
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String info) {

            }
        });
    }
}
