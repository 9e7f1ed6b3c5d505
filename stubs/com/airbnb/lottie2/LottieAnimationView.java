package com.airbnb.lottie2;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * Joins fast connect's obfuscated copy of Lottie (com.airbnb.lottie2) to the served Lottie: its
 * LottieAnimationView with the obfuscated names its callers use, each handed to the member its use
 * shows.
 */
public class LottieAnimationView extends com.airbnb.lottie.LottieAnimationView {

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void O00000Oo() {
        playAnimation();
    }

    public void O00000oO() {
        cancelAnimation();
    }

    public void O00000Oo(boolean loop) {
        loop(loop);
    }

    public void O00000o() {
        removeAllAnimatorListeners();
    }

    public void O000000o(Animator.AnimatorListener listener) {
        addAnimatorListener(listener);
    }
}
