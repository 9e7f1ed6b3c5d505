package com.q360.fastconnect.api.model;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.q360.fastconnect.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.callback.IFCPresenter;
import com.q360.voice.base.iface.IDataCallback;
import com.q360.voice.base.retrofit.api.Error;

/**
 * Prepares a bind: loads the product's device configuration and tells the observer which page
 * comes next, as a ModelMsg carrying the configuration (id 1 the phone sends by the given mode, 2
 * no mode was given, 4 the device receives by the given mode), or the Error of the load.
 */
public class PrepareModel extends ViewModel {
    private final MutableLiveData<Object> liveData = new MutableLiveData<>();
    private final IFCPresenter confInfoModel = new FetchConInfoModelImpl();

    public void observe(LifecycleOwner owner, Observer observer) {
        liveData.observe(owner, observer);
    }

    public void release(LifecycleOwner owner) {
        liveData.removeObservers(owner);
    }

    public void loadDeviceConfig(String pk, IDataCallback<DeviceConfInfo2> callback) {
        confInfoModel.findConfInfoByPK(pk, callback);
    }

    public void prepareByPk(String pk) {
        prepare(pk, null);
    }

    public void prepare(String pk, final SupportMode mode) {
        loadDeviceConfig(pk, new IDataCallback<DeviceConfInfo2>() {
            @Override
            public void success(DeviceConfInfo2 confInfo) {
                ModelMsg msg = ModelMsg.obtain();
                msg.data = confInfo;
                if (mode == null) {
                    msg.id = 2;
                } else if (mode == SupportMode.SOUND_RECEIVE || mode == SupportMode.QR_CODE_RECEIVE) {
                    msg.id = 4;
                } else {
                    msg.id = 1;
                }
                liveData.setValue(msg);
            }

            @Override
            public void failure(Error error) {
                liveData.setValue(error);
            }
        });
    }
}
