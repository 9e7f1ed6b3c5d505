/*
 * A loading dialog that uses the dialog_view layout, runs the dialog_anim animation on its image
 * and can show a message. Touches outside the dialog do not close it. The message is read only in
 * onCreate, so setMsg must be called before the dialog is first shown.
 */
package com.melderio.cameraapp.view.diy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melderio.cameraapp.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private ImageView imageView;
    private TextView textView;
    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public LoadingDialog(Context context, int resId) {
        super(context, resId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view);
        // 点击外部不可dismiss
        setCanceledOnTouchOutside(false);
        imageView = findViewById(R.id.img);
        textView = findViewById(R.id.tip_textView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.dialog_anim);
        imageView.startAnimation(animation);
        // With no message set, the layout's own text stays; a setMsg after creation does not
        // change what is shown.
        if (msg != null) {
            textView.setText(msg);
        }
    }

}
