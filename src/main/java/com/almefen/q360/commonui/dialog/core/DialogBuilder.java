package com.almefen.q360.commonui.dialog.core;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * A builder that is not extended further, so its type need not be carried.
 */
public abstract class DialogBuilder extends BaseDialogBuilder<DialogBuilder> {

    public DialogBuilder(Context context, FragmentManager fragmentManager, Class dialogClass) {
        super(context, fragmentManager, dialogClass);
    }
}
