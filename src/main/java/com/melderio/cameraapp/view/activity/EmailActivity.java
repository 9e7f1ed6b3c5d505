/*
 * Collects a feedback text, an optional phone number and up to three picked images, then mails
 * them to a fixed recipient list through MailSender. onCreate reads the optional pk and dn extras,
 * binds OpinionAdapter to fileList and puts one recipient into userList. The adapter calls back
 * into onClick(int,int), either to remove an image (cli 0) or to open the gallery picker (cli 1).
 * onActivityResult turns the picked Uri into a file path and appends it to fileList. The commit
 * button builds the body from the text, a stored preference value, the device ids and the phone,
 * and attaches fileList.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.melderio.cameraapp.CameraApplication;
import com.melderio.cameraapp.R;
import com.melderio.cameraapp.callback.OnCliListener;
import com.melderio.cameraapp.databinding.EmailActivityDataBinding;
import com.melderio.cameraapp.utils.LogUtils;
import com.melderio.cameraapp.utils.SpUtils;
import com.melderio.cameraapp.view.adapter.OpinionAdapter;
import com.teprinciple.mailsender.Mail;
import com.teprinciple.mailsender.MailSender;

import java.io.File;
import java.util.ArrayList;

public class EmailActivity extends BaseActivity implements OnCliListener,View.OnClickListener {
    private EmailActivityDataBinding activityDataBinding;
    /**
     * Recipient addresses handed to Mail.setToAddress; onCreate adds exactly one entry.
     */
    private ArrayList<String> userList =new ArrayList<>();
    /**
     * Shared by reference with OpinionAdapter and the outgoing Mail, so every add or remove must
     * be followed by notifyDataSetChanged; the "/3" counter is derived from its size.
     */
    private ArrayList<File> fileList=new ArrayList<>();
    private OpinionAdapter adapter;
    /**
     * pk and dn come from the launching Intent and may be null; they reach the mail body only when
     * both are non-null.
     */
    private String pk;
    private String dn;
    // 图片请求码
    private static final int IMAGE_CODE = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_email);

        pk=getIntent().getStringExtra("pk");
        dn=getIntent().getStringExtra("dn");
        adapter=new OpinionAdapter(this, fileList);
        adapter.setListener(this);
        activityDataBinding.rvOpinion.setAdapter(adapter);
        // Three columns, matching the three-image cap enforced in onClick(int,int).
        activityDataBinding.rvOpinion.setLayoutManager(new GridLayoutManager(this, 3));
        userList.add("feedback@mail.example");
        activityDataBinding.etOpinion.addTextChangedListener(new TextWatcher() {//设置监听EditText
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200; for example, typing 15 characters shows
                // "15/200". The counter only displays the count and does not enforce the limit.
                activityDataBinding.tvTvMaxNum.setText(s.length()+"/200");
            }
        });

        activityDataBinding.ivBack.setOnClickListener(this);
        activityDataBinding.btCommit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_commit:
                String content = activityDataBinding.etOpinion.getText().toString();
                // Text shorter than 10 characters is rejected before any dialog or mail work
                // starts; 9 characters shows the toast and returns.
                if(content.length()<10){
                    toast("最少输入10个");
                    return;
                }
                // The dialog opened here is closed in both onSuccess and onError, but only while
                // the activity is not finishing.
                showDialog();
                Mail mail = new Mail();
                mail.setMailServerHost("smtp.qq.com");
                mail.setMailServerPort("25");
                mail.setFromAddress("feedback@mail.example");
                mail.setPassword("YOUR_SMTP_AUTH_CODE");
                mail.setToAddress(userList);
                mail.setSubject("示例App_Android用户问题反馈");
                // Yields null when the preference key is absent, and string concatenation then
                // writes the text "null" before the user label.
                String name = SpUtils.getSpUtils(CameraApplication.getContext(), CameraApplication.spName).getStringValue("sp_set_email", null);
                String phone = activityDataBinding.etPhone.getText().toString();
                // Body layout: a label, several line-break sequences (an HTML break plus newline
                // pairs), the user label with an optional /pk/dn segment, the content framed by
                // blank lines, and the phone line.
                final StringBuffer buffer=new StringBuffer();
                buffer.append("问题描述:");
                //换行
                buffer.append("<br/>");
                buffer.append("\n\r");
                buffer.append("\r\n");
                buffer.append("\n\n");
                buffer.append(name+"用户反馈");
                if(pk!=null&&dn!=null){
                    // With pk "a" and dn "b", this appends "/a/b/设备:" after the user label.
                    buffer.append("/"+pk+"/"+dn+"/设备:");
                }
                buffer.append("\n\n"+content+"\n\n");
                // An empty phone field is replaced by the "not filled" placeholder text.
                buffer.append("联系电话:"+(phone.length()<=0?"未填写":phone));
                mail.setContent(buffer.toString());
                mail.setAttachFiles(fileList);

                // The result arrives through the listener. onSuccess hops to the UI thread before
                // closing the dialog and finishing the screen.
                MailSender.getInstance().sendMail(mail, new MailSender.OnMailSendListener() {
                    @Override
                    public void onSuccess() {
                        toast("发送成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Closes the dialog only on a live activity; finish() runs either
                                // way, so the screen closes after a successful send.
                                if(!EmailActivity.this.isFinishing()){
                                    closeDialog();
                                }
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        toast("发送失败");
                        if(!EmailActivity.this.isFinishing()){
                            closeDialog();
                        }
                        // On failure the screen stays open so the user can send again; the cause
                        // is only logged.
                        LogUtils.d("QilManager","邮件发送失败原因:"+throwable.getMessage());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(int position,int cli) {
        if(cli==0){
            // For example, with 3 images, removing index 1 leaves 2, and the counter shows "2/3".
            fileList.remove(position);
            adapter.notifyDataSetChanged();
            activityDataBinding.tvIvMaxNum.setText((fileList.size())+"/3");
        }else if(cli==1){
            // The cap is checked before the picker opens, so this path never grows fileList past
            // three.
            if(fileList!=null&&fileList.size()>=3){
                toast("最多三张");
                return;
            }
            Intent wrapIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            //创建intent，内容为选择图片
            wrapIntent.setType("image/*");
            //默认启动意图为选择图片数据
            startActivityForResult(wrapIntent,IMAGE_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick is ignored, and fileList stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_CODE  && resultCode == RESULT_OK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = null;
                    try {
                        Uri uri = data.getData();
                        // Turns the content Uri into a filesystem path through the DATA column,
                        // because the attachment list holds File objects.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        cursor = EmailActivity.this.getContentResolver().query(uri, filePathColumn, null, null, null);
                        // If the query yields no cursor or no row, the exception is caught below
                        // and only logged, and no image is added.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        // Closed here on the normal path; finally closes it only when an exception
                        // left it open.
                        cursor.close();
                        fileList.add(new File(picturePath));
                        adapter.notifyDataSetChanged();
                        // Counter refresh, the same as on the removal path.
                        activityDataBinding.tvIvMaxNum.setText((fileList.size())+"/3");
                    }catch (Exception e){
                        LogUtils.e("QilManager","选取图片error:"+e.getMessage());
                    }finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }

                }
            });

        }



    }
}
