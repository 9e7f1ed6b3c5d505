/*
 * Wraps an IBindPage behind a weak reference and forwards each of the four page callbacks to it,
 * so holding this wrapper does not keep the page alive.
 */
package com.q360.fastconnect.api.callback;

import java.lang.ref.WeakReference;

public class NewIBindPage implements IBindPage {

    /**
     * Once the page is garbage collected, get() returns null and each forwarded call becomes a
     * silent no-op.
     */
    private WeakReference<IBindPage> mReference;

    public NewIBindPage(IBindPage bindPage) {
        this.mReference = new WeakReference<>(bindPage);
    }

    @Override
    public void onShowBindingView() {
        if (mReference.get() != null) {
            mReference.get().onShowBindingView();
        }
    }

    @Override
    public void onShowBindSuccessView() {
        if (mReference.get() != null) {
            mReference.get().onShowBindSuccessView();
        }
    }

    @Override
    public void onShowBindFailureView(int errCode, String errMsg) {
        if (mReference.get() != null) {
            mReference.get().onShowBindFailureView(errCode, errMsg);
        }
    }

    @Override
    public void onFinishView() {
        if (mReference.get() != null) {
            mReference.get().onFinishView();
        }
    }
}
