/*
 * Model marker with a callback that receives either a result or an Error.
 */
package com.q360.voice.base.mvp.model;

import com.q360.voice.base.retrofit.api.Error;

public interface MvpModel {
    interface Callback2<T> {
        void success(T t);

        void failure(Error error);
    }
}
