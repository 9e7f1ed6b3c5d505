package com.almefen.q360.commonui.dialog.core;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a BaseDialogFragment of the given class with the arguments its subclass builds, plus the
 * request code (handed to the dialog's listeners) and whether it can be cancelled.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {
    public static final String ARG_REQUEST_CODE = "request_code";
    public static final String ARG_CANCELED_ON_TOUCH_OUTSIDE = "canceled_on_touch_outside";

    protected final Context context;
    protected final FragmentManager fragmentManager;
    protected final Class<? extends BaseDialogFragment> dialogClass;
    private Fragment targetFragment;
    private int requestCode;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    @SuppressWarnings("unchecked")
    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class dialogClass) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.dialogClass = dialogClass;
    }

    /**
     * The builder itself, as its own type.
     */
    protected abstract T getBaseBuilder();

    protected abstract Bundle buildArguments();

    public T setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return getBaseBuilder();
    }

    public T setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return getBaseBuilder();
    }

    /**
     * The fragment that hears the dialog's clicks instead of the activity, with the request code.
     */
    public T setTargetFragment(Fragment fragment, int requestCode) {
        this.targetFragment = fragment;
        this.requestCode = requestCode;
        return getBaseBuilder();
    }

    public T setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return getBaseBuilder();
    }

    @SuppressWarnings("deprecation")
    public BaseDialogFragment show(String tag) {
        BaseDialogFragment dialog = (BaseDialogFragment) Fragment.instantiate(context, dialogClass.getName());
        Bundle args = buildArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putBoolean(ARG_CANCELED_ON_TOUCH_OUTSIDE, canceledOnTouchOutside);
        dialog.setArguments(args);
        if (targetFragment != null) {
            dialog.setTargetFragment(targetFragment, requestCode);
        }
        dialog.setCancelable(cancelable);
        dialog.show(fragmentManager, tag);
        try {
            // added at once, so that a look-up by the tag right after finds it
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException busy) {
            // shown from a fragment's lifecycle: added when the manager's running transactions end
        }
        return dialog;
    }
}
