/*
 * Shows a prompt with a protocol checkbox, a continue button and a help button, and exposes them
 * to the presenter through IMultiBindView. The presenter sets the prompt text, reads the checkbox
 * state and installs the continue action. The help button opens a web view page through showView.
 * Views are wired only on first inflation, so widget state survives recreation.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.MultiBindPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.WebViewPageHelper;
import com.qihoo360.accounts.ui.base.v.IMultiBindView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(MultiBindPresenter.class)
public class MultiBindViewFragment extends ViewFragment implements IMultiBindView {

    private View mRootView;
    private TextView mPromptContentView;
    private CheckBox mCheckView;
    private Button mContinueBtn;
    private Bundle mArgsBundle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle args) {
        // Stored before the inflation check, so the field always holds the latest arguments even
        // when the root is reused and initViews does not run again.
        mArgsBundle = args;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_multi_bind, container, false);
            // Runs only for a fresh inflation; a reused root keeps the title built from the first
            // arguments.
            initViews();
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews() {
        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, mArgsBundle);
        titleBar.updateSpecialTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);
        mPromptContentView = (TextView) mRootView.findViewById(R.id.prompt_content_view);
        mCheckView = (CheckBox) mRootView.findViewById(R.id.protocol_checkbox);
        mContinueBtn = (Button) mRootView.findViewById(R.id.continue_btn);
        mRootView.findViewById(R.id.question_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help address is fixed; only the page title comes from string resources.
                String helpUrl = "https://accounts.example/findpwdwap/customerhelper?client=app";
                Bundle bundle = WebViewPageHelper.generateBundle(ResourceReadUtils.getString(mActivity,
                        R.string.qihoo_accounts_multi_bind_web_title), helpUrl);
                // Navigation is by page name, with the generated bundle as that page's arguments.
                showView("qihoo_account_web_view", bundle);
            }
        });

    }

    @Override
    public void showPrompt(final String promptContent) {
        mPromptContentView.setText(promptContent);
    }

    @Override
    public boolean isProtocolChecked() {
        // Read at call time, so the presenter sees the user's current choice.
        return mCheckView.isChecked();
    }

    @Override
    public void onContinueButtonClick(final UserActionCallback continueCallback) {
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the button doing nothing when clicked.
                if (continueCallback != null) {
                    continueCallback.call();
                }
            }
        });
    }

}
