/*
 * Builds and drives the sound-wave send screen. createView inflates the layout, caches the child
 * views and registers sendCallback under key 2 with the shared callback registry; every other
 * method depends on those cached views. startSending plays the press animation and counts each one
 * that finishes. When a SendResult with status 0 arrives, the view moves to the done state and,
 * after at least one counted press, plays the release animation and re-enables the resend button.
 * All clicks are forwarded to the supplied click listener, and onDestroy cancels the animation and
 * unregisters the callback.
 */
package com.q360.fastconnect.model.soundbird.view;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.model.soundbird.SendResult;
import com.q360.fastconnect.model.soundbird.SoundBirdClickListener;
import com.q360.fastconnect.widget.H5ServiceTextView;
import com.q360.fc.sdk.R;
import com.q360.voice.base.event.EventListener;
import com.q360.voice.base.image.ImageLoader2;

public class SendViewImpl implements View.OnClickListener, SendView {

    private RelativeLayout rootLayout;
    private RelativeLayout startLayout;
    private RelativeLayout doneLayout;
    private ViewGroup btnContainer;
    private ImageView gifView;
    private LottieAnimationView lottieView;
    private TextView subTitle;
    private H5ServiceTextView notReceiveTips;

    private SoundBirdClickListener clickListener;
    private Context context;

    /**
     * Counts press animations that finished, incremented in startSending and never reset. For
     * example, after the first tap's animation ends it is 1, so the next status-0 result plays the
     * release animation.
     */
    private int sendCount;

    private TextView resendButton;

    EventListener sendCallback = new EventListener() {
        @Override
        public void onEvent(int eventId, Object data) {
            if (!(data instanceof SendResult)) {
                return;
            }
            SendResult result = (SendResult) data;
            // Only a status of 0 is handled; other results leave the screen unchanged.
            if (result.status == 0) {
                showDone();
                if (sendCount >= 1) {
                    lottieView.cancelAnimation();
                    lottieView.setAnimation("click-.json");
                    lottieView.playAnimation();
                    // Clearing the listeners drops the one from startSending, so only the listener
                    // below reacts when this animation ends.
                    lottieView.removeAllAnimatorListeners();
                    lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // In this class, this is the only place that re-enables the button
                            // after startSending disables it; if sendCount is still 0, it stays
                            // disabled here.
                            resendButton.setEnabled(true);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        }

        @Override
        public void onCleared() {
        }
    };

    public SendViewImpl(SoundBirdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        // Inflating with a null parent means the layout's own root layout_* attributes are not
        // applied until the view is attached.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_sound_bird_send, null);
        rootLayout = root.findViewById(R.id.layout_sound_root);
        startLayout = root.findViewById(R.id.layout_start_send);
        doneLayout = root.findViewById(R.id.layout_send_done);
        btnContainer = doneLayout.findViewById(R.id.btn_container);
        subTitle = root.findViewById(R.id.sub_title);
        gifView = startLayout.findViewById(R.id.iv_gif);
        lottieView = doneLayout.findViewById(R.id.resend_animation_view);
        // Lottie resolves image assets named in the JSON animations relative to this assets
        // folder.
        lottieView.setImageAssetsFolder("images/");
        lottieView.setAnimation("click+.json");
        notReceiveTips = root.findViewById(R.id.not_receive_sound_tips);

        startLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.GONE);
        lottieView.setOnClickListener(this);

        resendButton = doneLayout.findViewById(R.id.resend_sound);
        resendButton.setOnClickListener(this);
        Button button = doneLayout.findViewById(R.id.btn_receive_success);
        button.setOnClickListener(this);

        // Must be paired with the unregister call in onDestroy; otherwise the registry keeps
        // calling into this view after it is gone.
        FastConnectBootstrap.callbackRegistry.register(2, sendCallback);
        return root;
    }

    private void playSendGif() {
        String url = "file:///android_asset/sound/gif_sound_bird_send.gif";
        ImageLoader2.load2(context, gifView, url);
    }

    @Override
    public void showReady() {
        rootLayout.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);
        startLayout.setVisibility(View.GONE);
        // The ready and done states share doneLayout; they differ only in the button container's
        // visibility and the button and subtitle text.
        resendButton.setText(R.string.fc_click_send_soundbird);
        subTitle.setText(R.string.fc_send_sound_prepre_tips);
    }

    @Override
    public void showSending() {
        // The GIF is loaded again from assets every time the sending state is shown.
        playSendGif();
        startLayout.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.GONE);
        subTitle.setText(R.string.fc_send_sound_prepre_tips);
    }

    public void showDone() {
        doneLayout.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        startLayout.setVisibility(View.GONE);
        resendButton.setText(R.string.fc_click_resend_soundbird);
        subTitle.setText(R.string.fc_send_sound_done);
    }

    @Override
    public void onDestroy() {
        lottieView.cancelAnimation();
        lottieView.removeAllAnimatorListeners();
        FastConnectBootstrap.callbackRegistry.unregister(2, sendCallback);
    }

    @Override
    public void startSending(final SendAnimationListener animationListener) {
        // The button stays disabled until the release animation in sendCallback finishes.
        resendButton.setEnabled(false);
        lottieView.setAnimation("click+.json");
        lottieView.cancelAnimation();
        lottieView.playAnimation();
        lottieView.removeAllAnimatorListeners();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animationListener != null) animationListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The count is increased before onStop, so a result posted from onStop already
                // sees the new count.
                sendCount++;
                if (animationListener != null) animationListener.onStop();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    public H5ServiceTextView getNotReceiveTipsView() {
        return notReceiveTips;
    }

    @Override
    public void onClick(View view) {
        // Clicks on the animation, the resend button and the received button all share this
        // handler; the receiver must tell them apart by view.
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    public interface SendAnimationListener {
        public void onStart();

        public void onStop();
    }
}
