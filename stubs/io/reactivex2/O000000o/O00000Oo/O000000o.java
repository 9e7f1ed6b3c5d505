package io.reactivex2.O000000o.O00000Oo;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Joins the obfuscated copy of RxAndroid (io.reactivex2) to the served RxAndroid 2:
 * AndroidSchedulers.mainThread().
 */
public final class O000000o {

    public static Scheduler OO0ooOo() {
        return AndroidSchedulers.mainThread();
    }
}
