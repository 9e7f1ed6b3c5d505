/*
 * Helpers that wire input widgets to actions. One listener, shared by several inputs, runs a
 * submit action on Enter. A watcher keeps a clear button's visibility in step with the text. The
 * remaining helpers move the cursor to the end or request focus.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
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
                // A null event comes from the keyboard's action key. With a key event, only the
                // down press runs the action, so the matching key-up does not run it a second
                // time.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    action.execute();
                }
                // Returning true consumes every editor action, so the keyboard's own handling,
                // such as moving to the next field, does not happen.
                return true;
            }
        };
        for (BaseInputView input : inputs) {
            input.getInputEditText().setOnEditorActionListener(listener);
        }
    }

    /** The clear button shows while the input has text; a tap empties the input and runs the action (if any). */
    public static void setEditTextDelEventWithAction(Context context, final EditText editText, final View delView, final Action action) {
        // Set once here because the watcher fires only on later edits; without this, prefilled
        // text would leave the button in the wrong state.
        delView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") triggers afterTextChanged, which hides the clear button before the
                // action runs.
                editText.setText("");
                if (action != null) {
                    action.execute();
                }
            }
        });
    }

    public static void selectionEnd(EditText editText) {
        editText.setSelection(editText.getText().length());
    }

    public static void setViewFocus(View view) {
        view.requestFocus();
    }
}
