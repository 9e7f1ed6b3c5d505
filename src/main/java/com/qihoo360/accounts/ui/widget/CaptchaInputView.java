/*
 * Wraps the captcha input row: the text field comes from BaseInputView, plus the row layout and
 * the captcha image. showCaptcha makes the row visible, swaps in a new image and clears any
 * earlier answer. setReCaptchAction attaches the caller's refresh callback to taps on the image.
 * isVisible lets the page check whether a captcha is on screen.
 */
package com.qihoo360.accounts.ui.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/** The captcha row: hidden until the server asks for a captcha; a tap on the image fetches a new one. */
public class CaptchaInputView extends BaseInputView {
    private final View mLayout;
    private final ImageView mImage;

    public CaptchaInputView(ViewFragment fragment, View root) {
        super(root, R.id.qihoo_accounts_captcha);
        mLayout = root.findViewById(R.id.qihoo_accounts_captcha_layout);
        mImage = (ImageView) root.findViewById(R.id.qihoo_accounts_captcha_image);
    }

    public void showCaptcha(Bitmap captcha) {
        mLayout.setVisibility(View.VISIBLE);
        mImage.setImageBitmap(captcha);
        // Clears the answer so a reply typed for the previous image is not sent with the new one.
        mEditText.setText("");
    }

    public void setReCaptchAction(final UserActionCallback callback) {
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves taps on the image doing nothing.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Reads the row's visibility. It is true once showCaptcha has run, or when the layout itself
     * starts out visible.
     */
    public boolean isVisible() {
        return mLayout.getVisibility() == View.VISIBLE;
    }
}
