/*
 * Builds and drives the QR screen, switching it between three states: loading, error and a shown
 * QR code. createView inflates the layout, caches its child views and the context, and starts in
 * the loading state, so it must run before any other method here. The success button is enabled
 * only in the QR state; its clicks and clicks on the error image both go to the listener passed
 * in.
 */
package com.q360.fastconnect.model.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.fastconnect.widget.H5ServiceTextView;
import com.q360.fc.sdk.R;

public class QrCodeViewImpl implements View.OnClickListener,QrCodeView{
    private Context context;
    private LottieAnimationView loadingView;
    private View errorView;
    private View errorOrLoadingLayout;
    private TextView subTitleView;
    private Button successButton;
    private RelativeLayout rootLayout;
    private ImageView qrImageView;
    private H5ServiceTextView tipsView;

    /**
     * May be null, in which case clicks are ignored.
     */
    private View.OnClickListener clickListener;

    public QrCodeViewImpl(View.OnClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public TextView getTipsView(){
        return tipsView;
    }

    @Override
    public View createView(Context context){
        this.context = context;
        // Inflated without a parent; the caller attaches the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_qr, null);
        rootLayout = view.findViewById(R.id.layout_qr_root);
        subTitleView = view.findViewById(R.id.sub_title);
        tipsView = rootLayout.findViewById(R.id.not_receive_sound_tips);
        qrImageView = rootLayout.findViewById(R.id.iv_qr);
        errorOrLoadingLayout = rootLayout.findViewById(R.id.rl_error_or_loading);
        errorView = rootLayout.findViewById(R.id.iv_qr_error);
        loadingView = view.findViewById(R.id.iv_qr_loading);
        // Loads the Lottie animation from the named asset; playback starts in showLoading.
        loadingView.setAnimation("qrcode_loading.json");
        successButton = (Button) rootLayout.findViewById(R.id.btn_receive_success);
        successButton.setOnClickListener(this);

        // Every new view starts in the loading state with the placeholder image and a disabled
        // button.
        showLoading();

        errorView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroy(){
        // Stops only the loading animation and needs createView to have run.
        loadingView.cancelAnimation();
    }

    @Override
    public void showLoading() {
        // Placeholder image shown until showQrCode sets the bitmap.
        qrImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_qrcode));
        errorOrLoadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.playAnimation();
        errorView.setVisibility(View.GONE);
        subTitleView.setText(context.getResources().getText(R.string.fc_tint_qr));
        // Shows the button as disabled and turns it off until showQrCode enables it again.
        successButton.setBackgroundResource(R.drawable.button_round_blue_unable);
        successButton.setEnabled(false);
    }

    @Override
    public void showError() {
        qrImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_qrcode));
        errorOrLoadingLayout.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        // Cancelled before hiding so the animation does not keep running while invisible.
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        subTitleView.setText(context.getResources().getText(R.string.fc_tint_qr_error));
        successButton.setBackgroundResource(R.drawable.button_round_blue_unable);
        successButton.setEnabled(false);
    }

    @Override
    public void showQrCode(Bitmap bitmap) {
        qrImageView.setImageBitmap(bitmap);
        // Hides the overlay that holds both the loading and error views.
        errorOrLoadingLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.cancelAnimation();
        loadingView.setVisibility(View.GONE);
        subTitleView.setText(context.getResources().getText(R.string.fc_tint_qr));
        successButton.setBackgroundResource(R.drawable.button_round_blue);
        // The only state that enables the success button.
        successButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {

        // Forwards clicks from both the success button and the error image, passing the clicked
        // view on.
        if(clickListener != null){
            clickListener.onClick(v);
        }
    }
}
