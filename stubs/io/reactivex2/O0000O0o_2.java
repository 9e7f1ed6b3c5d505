package io.reactivex2;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Joins the obfuscated copy of RxJava 2 (io.reactivex2) to the served one: Observer, with
 * onSubscribe and onNext under their obfuscated names.
 */
public interface O0000O0o_2 extends Observer<Object> {

    void O000000o(io.reactivex2.O00000Oo.O00000Oo disposable);

    void O00000oo(Object value);

    @Override
    default void onSubscribe(final Disposable d) {
        O000000o(new io.reactivex2.O00000Oo.O00000Oo() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        });
    }

    @Override
    default void onNext(Object value) {
        O00000oo(value);
    }
}
