package io.reactivex2.O00000Oo;

import io.reactivex.disposables.Disposable;

/**
 * Joins the obfuscated copy of RxJava 2 (io.reactivex2) to the served one: Disposable, with
 * isDisposed and dispose under their obfuscated names.
 */
public interface O00000Oo extends Disposable {

    default boolean OO0ooO0() {
        return isDisposed();
    }

    default void OO0oo() {
        dispose();
    }
}
