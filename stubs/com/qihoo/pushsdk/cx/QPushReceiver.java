package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;

/**
 * Plain stand-in of the push SDK's receiver. The push service is outside the app; here an event
 * arrives as a broadcast with the action {@link #ACTION} whose extra "type" names the callback
 * (connected, disconnected, pass_through, clicked, arrived, token, alias) and whose other extras
 * fill the {@link PushMessageModel}.
 */
public abstract class QPushReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.qihoo.pushsdk.action.MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessageModel model = new PushMessageModel();
        model.messageId = intent.getStringExtra("messageId");
        model.title = intent.getStringExtra("title");
        model.description = intent.getStringExtra("description");
        model.content = intent.getStringExtra("content");
        model.messageSource = intent.getStringExtra("messageSource");
        model.jumpData = intent.getStringExtra("jumpData");
        model.token = intent.getStringExtra("token");
        model.alias = intent.getStringExtra("alias");
        model.aliasSuccess = intent.getBooleanExtra("aliasSuccess", false);
        String type = String.valueOf(intent.getStringExtra("type"));
        switch (type) {
            case "connected": onConnected(context); break;
            case "disconnected": onDisconnected(context); break;
            case "pass_through": onReceivePassThroughMessage(context, model); break;
            case "clicked": onNotificationMessageClicked(context, model); break;
            case "arrived": onNotificationMessageArrived(context, model); break;
            case "token": onToken(context, model); break;
            case "alias": onSetAlias(context, model); break;
            default: break;
        }
    }

    public abstract void onConnected(Context context);

    public abstract void onDisconnected(Context context);

    public abstract void onReceivePassThroughMessage(Context context, PushMessageModel pushMessageModel);

    public abstract void onNotificationMessageClicked(Context context, PushMessageModel pushMessageModel);

    public abstract void onNotificationMessageArrived(Context context, PushMessageModel pushMessageModel);

    public abstract void onToken(Context context, PushMessageModel pushMessageModel);

    public abstract void onSetAlias(Context context, PushMessageModel messageModel);
}
