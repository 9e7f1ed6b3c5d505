package io.reactivex2;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * Joins the obfuscated copy of RxJava 2 that fast connect names (io.reactivex2) to the served
 * RxJava 2: Observable's interval, observeOn and subscribe.
 */
public final class O00000Oo_2 {
    private final Observable<?> source;

    private O00000Oo_2(Observable<?> source) {
        this.source = source;
    }

    public static O00000Oo_2 O000000o(long initialDelay, long period, TimeUnit unit) {
        return new O00000Oo_2(Observable.interval(initialDelay, period, unit));
    }

    public O00000Oo_2 O000000o(Scheduler scheduler) {
        return new O00000Oo_2(source.observeOn(scheduler));
    }

    public void O000000o(O0000O0o_2 observer) {
        source.subscribe(observer);
    }
}
