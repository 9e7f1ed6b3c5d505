/*
 * Reuses the bind-email page and layout and switches it between two states. onCreateView shows the
 * current address and hides the new-address block. resetUI reverses this and clears the code after
 * the first step. The submit button belongs to the parent, so setResetEmailListener and
 * setBindEmailListener replace each other.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.ModifyEmailPresenter;
import com.qihoo360.accounts.ui.base.v.IModifyEmailView;

/**
 * Change the login e-mail: first a code to the current address (shown, not typed), then the new
 * address and a code mailed to it.
 */
@ViewPresenter(ModifyEmailPresenter.class)
public class ModifyEmailFragment extends BindEmailFragment implements IModifyEmailView {
    private TextView mCurrentEmail;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // The parent builds every shared widget and sets mRootView, which resetUI searches later.
        View root = super.onCreateView(inflater, container, args);
        mCurrentEmail = (TextView) root.findViewById(R.id.qihoo_accounts_current_email);
        mCurrentEmail.setVisibility(View.VISIBLE);
        root.findViewById(R.id.qihoo_accounts_text_layout).setVisibility(View.GONE);
        return root;
    }

    @Override
    protected int getTitle() {
        return R.string.qihoo_accounts_modify_email_title;
    }

    @Override
    public void setEmail(String email) {
        mCurrentEmail.setText(email);
    }

    @Override
    public void setResetEmailListener(View.OnClickListener listener) {
        mSubmitBtn.setOnClickListener(listener);
    }

    @Override
    public void resetUI() {
        mCurrentEmail.setVisibility(View.GONE);
        mRootView.findViewById(R.id.qihoo_accounts_text_layout).setVisibility(View.VISIBLE);
        // Empties the first step's code so the second step starts with a blank field.
        mCodeInputView.setInputValue("");
    }
}
