/*
 * Receives push SDK callbacks (connection, pass-through and notification messages, token
 * registration, alias changes), builds a readable text line from the message model, and logs it
 * through both Android Log and the SDK's LogUtils. Each callback then hands the text to
 * sendMessage, which broadcasts it inside the app so a UI component can show it. The model
 * argument is dereferenced without a check, so every callback needs a non-null model.
 */
package com.melderio.cameraapp.view.receive;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.cx.QPushReceiver;
import com.qihoo.pushsdk.utils.LogUtils;

public class QPushMessageReceiver extends QPushReceiver {
    private static final String TAG = "QPushMessageReceiver";

    @Override
    public void onConnected(Context context) {
        Log.d(TAG, "创建");
        Log.d(TAG, "QPushMessageReceiver onConnected");
        LogUtils.d(TAG, "QPushMessageReceiver onConnected");
        sendMessage(context, "onConnected");
    }

    @Override
    public void onDisconnected(Context context) {
        // Only the disconnect callback also shows a Toast, so it must run where the context can
        // display one.
        Toast.makeText(context,"onDisconnected",Toast.LENGTH_SHORT).show();
        sendMessage(context, "onDisconnected");
    }

    @Override
    public void onReceivePassThroughMessage(Context context, PushMessageModel pushMessageModel) {
        String text = "接收到透传消息，开发者可自定义格式\n" +
                "messageId:" + pushMessageModel.messageId + "\n" +
                "content:" + pushMessageModel.content + "\n" +
                "source:" + pushMessageModel.messageSource;
        Log.d(TAG, "收到透传");
        Log.d(TAG, text);
        LogUtils.d(TAG, text);
        sendMessage(context, text);
    }

    @Override
    public void onNotificationMessageClicked(Context context, PushMessageModel pushMessageModel) {
        String text = "接收到通知栏消息被点击\n" +
                "messageId:" + pushMessageModel.messageId + "\n" +
                "title:" + pushMessageModel.title + "\n" +
                "description:" + pushMessageModel.description + "\n" +
                "source:" + pushMessageModel.messageSource + "\n" +
                "jumpData:" + pushMessageModel.jumpData;
        Log.d(TAG, "收到通知");
        Log.d(TAG, text);
        LogUtils.d(TAG, text);
        sendMessage(context, text);
    }

    @Override
    @Deprecated
    public void onNotificationMessageArrived(Context context,  PushMessageModel pushMessageModel) {
        String text = "接收到通知栏消息\n" +
                "messageId:" + pushMessageModel.messageId + "\n" +
                "title:" + pushMessageModel.title + "\n" +
                "description:" + pushMessageModel.description + "\n" +
                "source:" + pushMessageModel.messageSource + "\n" +
                "jumpData:" + pushMessageModel.jumpData;
        Log.d(TAG, "收到通知栏");
        Log.d(TAG, text);
        LogUtils.d(TAG, text);
        sendMessage(context, text);
    }

    @Override
    public void onToken(Context context, PushMessageModel pushMessageModel) {
        // The text always starts with the message source; the token is appended only when
        // non-empty, so a registration without a token reports just the source.
        String text = pushMessageModel.messageSource;
        if (!TextUtils.isEmpty(pushMessageModel.token)) {
            text = text + " \n 注册成功的Token:" + pushMessageModel.token + "\n";
        }
        Log.d(TAG, "注册成功");
        Log.d(TAG, text);
        LogUtils.d(TAG, text);
        sendMessage(context, text);
    }

    @Override
    public void onSetAlias(Context context, PushMessageModel messageModel) {
        // The result combines two independent choices: alias present or empty, then success flag.
        // For example, source "S", alias "a" and aliasSuccess true give "S  set-alias :a
        // Success"; an empty alias with a failure gives "S  unset-alias   Fail".
        String text = messageModel.messageSource;
        if (TextUtils.isEmpty(messageModel.alias)) {
            text = text + "  unset-alias ";
        } else {
            text = text + "  set-alias :" + messageModel.alias;
        }
        if (messageModel.aliasSuccess) {
            text = text + "  Success";
        } else {
            text = text + "  Fail";
        }

        Log.d(TAG, "onSetAlias");
        Log.d(TAG, text);
        LogUtils.d(TAG, text);
        sendMessage(context, text);
    }

    /**
     * Broadcasts with action "<package name>.action.updateUI" and the text under extra "msg".
     * setPackage limits delivery to this app's own components, so a listener must register for
     * that exact action and read "msg".
     */
    private void sendMessage(Context context, String msg) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".action.updateUI");
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }


}
