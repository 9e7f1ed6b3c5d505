/*
 * Runs the bind-phone page itself, with no presenter. The send-code action checks the typed number
 * with CheckPhone and sends the code on success or on an unknown result. Submit asks
 * BindMobileCheck, whose callbacks on this fragment pick the next step. Each binding path calls
 * BindMobile with its own force value, the tips path opens the multi-bind page, and every error
 * becomes a toast. Both requests read the Q value from the args, so the args must carry it.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.api.auth.BindMobile;
import com.qihoo360.accounts.api.auth.BindMobileCheck;
import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.i.IBindMobileCheck;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.ICommonListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.p.CodeSender;
import com.qihoo360.accounts.ui.base.p.MultiBindPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Binds a phone number to the signed-in account, or changes the bound one (shown under the title):
 * the number is checked and sent an SMS code; on submit BindMobileCheck tells how it binds, and the
 * pages close as MultiBindPresenter.exitBound.
 */
public class BindMobileViewFragment extends ViewFragment implements IBindMobileCheck {
    /**
     * Args from onCreateView. They are read for the Q value on each request and copied for the
     * multi-bind page.
     */
    private Bundle mArgsBundle;
    private PhoneInputView mPhoneInputView;
    private MobileSmsCodeInputView mSmsCodeInputView;
    /**
     * Created once per view with the activity; it sends the code after CheckPhone lets it through.
     */
    private CodeSender mCodeSender;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mArgsBundle = args;
        View root = inflater.inflate(R.layout.view_fragment_bind_mobile, container, false);
        SpecialTitleBar titleBar = new SpecialTitleBar(this, root, args);
        titleBar.updateSpecialTitle(args, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);
        titleBar.updateSpecialSubTitle(args, "default_phone_number");
        mPhoneInputView = new PhoneInputView(this, root);
        mSmsCodeInputView = new MobileSmsCodeInputView(this, root, null);
        mCodeSender = new CodeSender(mActivity);
        mSmsCodeInputView.setSendSmsCodeAction(new UserActionCallback() {
            @Override
            public void call() {
                KeyboardUtil.hideSoftInput(mActivity);
                new CheckPhone(mActivity, ClientAuthKey.getInstance(), new ICheckPhoneListener() {
                    @Override
                    public void onSuccess() {
                        sendCode();
                    }

                    // An unknown result still sends the code, so only a definite error stops it.
                    @Override
                    public void onResultUnKnow() {
                        sendCode();
                    }

                    @Override
                    public void onError(int errorType, int errorCode, String errorDesc) {
                        // The qualified call reaches the fragment's own onError, not the
                        // listener's method of the same name.
                        BindMobileViewFragment.this.onError(errorType, errorCode, errorDesc);
                    }
                }).check(mPhoneInputView.getCountryCode(), mPhoneInputView.getInputValue().trim());
            }
        });
        root.findViewById(R.id.qihoo_accounts_bind_mobile_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment as the IBindMobileCheck listener. The answer arrives
                // through one of the callbacks below.
                new BindMobileCheck(mActivity, ClientAuthKey.getInstance(), BindMobileViewFragment.this)
                        .request("Q", mArgsBundle.getString("qihoo_account_q"), mobile(), true);
            }
        });
        return root;
    }

    private String mobile() {
        // The country code is joined to the trimmed number. For example, if the country code is
        // "+86" and the input is " 13812345678 ", the result is "+8613812345678".
        return mPhoneInputView.getCountryCode() + mPhoneInputView.getInputValue().trim();
    }

    private void sendCode() {
        // The countdown starts from the runnable handed to CodeSender, not at the moment the
        // button is tapped.
        mCodeSender.send("CommonAccount.sendSmsCode", "2", mobile(), null, null, new Runnable() {
            @Override
            public void run() {
                mSmsCodeInputView.showSmsCountdown120s();
            }
        });
    }

    /**
     * The force value follows the check's outcome: "0" for an unregistered number, "1" for one
     * that can be unbound, and "2" for a multi-bind with no tips.
     */
    private void bind(String forceBind) {
        new BindMobile(mActivity, ClientAuthKey.getInstance(), new ICommonListener() {
            @Override
            public void onSuccess(RpcResponseInfo info) {
                MultiBindPresenter.exitBound(mActivity, info);
            }

            @Override
            public void onError(int errorType, int errorCode, String errorDesc) {
                BindMobileViewFragment.this.onError(errorType, errorCode, errorDesc);
            }
        }).request("Q", mArgsBundle.getString("qihoo_account_q"), mobile(), mSmsCodeInputView.getInputValue().trim(), forceBind, "1");
    }

    @Override
    public void onMobileUnregister(RpcResponseInfo info) {
        bind("0");
    }

    @Override
    public void onMobileExistCanNotUnBind(RpcResponseInfo info) {
        // No request is made here; the user only sees the refusal.
        ToastManager.getInstance().showToast(mActivity, mActivity.getString(R.string.qihoo_accounts_bind_mobile_refused));
    }

    @Override
    public void onMobileExistCanUnBind(RpcResponseInfo info) {
        bind("1");
    }

    @Override
    public void onMobileCouldMultiBindWithTips(RpcResponseInfo info) {
        // The copy carries the current args, including Q and the titles, to the next page and
        // leaves mArgsBundle unchanged.
        Bundle args = new Bundle(mArgsBundle);
        args.putString("qihoo_account_multi_bind_prompt", mActivity.getString(R.string.qihoo_accounts_multi_bind_prompt));
        args.putString("qihoo_account_mobile", mobile());
        // The number and code are read at this moment, so later edits on this page do not reach
        // the next page.
        args.putString("qihoo_account_sms_code", mSmsCodeInputView.getInputValue().trim());
        showView("qihoo_account_multi_bind", args);
    }

    @Override
    public void onMobileCouldMultiBindNoTips(RpcResponseInfo info) {
        bind("2");
    }

    @Override
    public void onErrorNoSuchStatus(int errorType, RpcResponseInfo info) {
        // Unlisted statuses take the general error path with the response's errno and errmsg.
        onError(errorType, info.errno, info.errmsg);
    }

    @Override
    public void onError(int errorType, int errorCode, String errorDesc) {
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorDesc));
    }
}
