package com.q360.fastconnect.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.almefen.q360.commonui.dialog.core.BaseDialogFragment;

/**
 * A dialog that sits at the bottom of the screen across its whole width (the scan dialogs).
 */
public abstract class FcBaseSlideDialogFragment extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
