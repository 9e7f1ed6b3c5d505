package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accounts.ui.widget.BaseInputView;

public class EditTextUtil {
    public interface Action {
        void execute();
    }

    /** Enter (or the keyboard's done key) in any of the inputs runs the action. */
    public static void setKeyEnter(Context context, final Action action, BaseInputView... inputs) {
        TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    action.execute();
                }
                return true;
            }
        };
        for (BaseInputView input : inputs) {
            input.getInputEditText().setOnEditorActionListener(listener);
        }
    }

    public static void selectionEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void setViewFocus(View view) {
        view.requestFocus();
    }
}
