package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in of the push SDK's client: setting the alias that messages are addressed to, it
 * tells the app's receiver, as the push service would, that the alias is set.
 */
public class PushClientAgent {
    private static final PushClientAgent INSTANCE = new PushClientAgent();

    public static PushClientAgent getInstance() {
        return INSTANCE;
    }

    public void setAlias(Context context, String alias) {
        Intent intent = new Intent(QPushReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", "alias");
        intent.putExtra("messageSource", "push");
        intent.putExtra("alias", alias);
        intent.putExtra("aliasSuccess", alias != null && !alias.isEmpty());
        context.sendBroadcast(intent);
    }
}
