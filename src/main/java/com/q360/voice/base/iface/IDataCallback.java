package com.q360.voice.base.iface;

import com.q360.voice.base.mvp.model.MvpModel;

/**
 * A data request's outcome: success with the data or failure with an Error.
 */
public interface IDataCallback<T> extends MvpModel.Callback2<T> {
}
