/*
 * Base activity for the settings screens. On creation it wraps the layout inflater's factory,
 * pushes the UI language string into ClientAuthKey, and hands the dialog and toast classes to the
 * shared singleton managers. Subclasses change those classes by overriding the create methods. It
 * re-applies the language on configuration changes and gives subclasses one exit path: set the
 * result, finish, then run an overridable transition hook.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.DoingDialog;
import com.qihoo360.accounts.ui.ErrorDialog;
import com.qihoo360.accounts.ui.ToastDialog;
import com.qihoo360.accounts.ui.base.factory.QihooAccountFactory;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IToast;
import com.qihoo360.accounts.ui.tools.StatusBarUtils;
import com.qihoo360.accounts.userinfo.settings.R;

public class BaseSettingActivity extends Activity {
    protected LayoutInflater mLayoutInflater;
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned first, because setLanguage reads its string through
        // getStringByResourceUtils, which passes mActivity as the context.
        mActivity = this;
        initLayoutInflaterFactory();

        setLanguage();

        // The managers receive whatever the create methods return, so a subclass override takes
        // effect here.
        LoadingDialogManager.getInstance().setDoingDialogClazz(createDoingDialog());
        ErrorDialogManager.getInstance().setErrorDialog(createErrorDialog());
        // The default createToast returns null, so the manager is given null unless a subclass
        // supplies a toast.
        ToastManager.getInstance().setToast(createToast());
        ToastManager.getInstance().setToastDialog(createToastDialog());

        StatusBarUtils.setStatusBarBackground(BaseSettingActivity.this);
    }

    private void initLayoutInflaterFactory() {
        mLayoutInflater = LayoutInflater.from(this);
        // The current factory is read first and passed to the new one so it can be chained.
        // LayoutInflater.setFactory throws IllegalStateException if this inflater already has a
        // factory set, so this must run only once per activity.
        LayoutInflater.Factory factory = mLayoutInflater.getFactory();
        mLayoutInflater.setFactory(new QihooAccountFactory(factory));
    }

    private void setLanguage() {
        String lang;
        try {
            lang = getStringByResourceUtils(R.string.quc_lang);
        } catch (Exception e) {
            lang = "zh_CN";
        }
        ClientAuthKey.setQucLanguage(lang);
    }

    /**
     * 获取 错误弹出框的 样式
     */
    protected Class<? extends IErrorDialog> createErrorDialog() {
        return ErrorDialog.class;
    }

    /**
     * 获取 loadingDialog 的 样式
     */
    protected Class<? extends IDoingDialog> createDoingDialog() {
        return DoingDialog.class;
    }

    /**
     * 获取 toastDialog 的 样式
     */
    protected Class<? extends IErrorDialog> createToastDialog() {
        return ToastDialog.class;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 语言切换
        ResourceManager.getImpl().updateLanguage();
        setLanguage();
    }

    /**
     * 设置返回结果并关闭Activity
     *
     * @param resultCode 返回码
     * @param data       返回数据
     */
    public void exitForBack(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
        // Runs after finish so overrides can call overridePendingTransition for the closing
        // animation; the default does nothing.
        setPendingTransition();
    }

    /**
     * 以成功结果关闭Activity
     *
     * @param data 返回的数据
     */
    public void exitForSuccess(Intent data) {
        exitForBack(RESULT_OK, data);
    }

    protected void setPendingTransition() {
    }

    protected String getStringByResourceUtils(int id) {
        return ResourceReadUtils.getString(mActivity, id);
    }

    protected int getColorByResourceUtils(int id) {
        return ResourceReadUtils.getColor(mActivity, id);
    }

    protected IToast createToast() {
        return null;
    }
}
