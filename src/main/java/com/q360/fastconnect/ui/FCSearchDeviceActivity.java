/*
 * Shows FCSearchDeviceFragment in the shared fc_activity_common container and relays dialog
 * callbacks and activity results to it. The fragment is tagged with its full class name, and each
 * relay method finds it by that tag, so the tag and the lookups must match. A callback from the
 * permission-refused dialog closes the activity when its tag equals the
 * fc_dialog_permission_refuse string.
 */
package com.q360.fastconnect.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.q360.fastconnect.dialog.FcPerRefuseDialogFragment;
import com.q360.fastconnect.ui.fragment.FCSearchDeviceFragment;
import com.q360.fc.sdk.R;
import com.q360.voice.base.common.dialog.DialogCallback;
import com.q360.voice.base.common.dialog.DialogListener;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.navigation.launcher.ActivityNavigator;
import com.q360.voice.base.ui.BaseActivity;
import com.almefen.q360.commonui.dialog.listener.NeutralListener;

public class FCSearchDeviceActivity extends BaseActivity implements FcPerRefuseDialogFragment.ResultListener, DialogCallback, DialogListener, NeutralListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_common);
        Bundle args = getIntent().getExtras();
        // savedInstanceState is not checked here. Only the ActivityNavigator.findFragment lookup
        // inside addFragment decides whether a new instance is added, and all launch extras become
        // its arguments.
        addFragment(args, FCSearchDeviceFragment.class.getName());
    }

    /**
     * 加载对应的fragment显示
     *
     * @param fragmentName 需要显示的fragment类名
     */
    private void addFragment(Bundle data, String fragmentName) {
        Fragment fragment = ActivityNavigator.findFragment(this, fragmentName);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentName, data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Tagged with the full class name rather than the simple name, because every callback
            // below looks the fragment up with getName().
            transaction.add(R.id.fragment_content, fragment, fragmentName);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResult(int requestCode, Object value) {
        LogPrinter.d("onNegativeButtonClicked requestCode " + requestCode);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());

        if (fragment != null && fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onResult(requestCode, value);
        }
    }

    @Override
    public void onEvent(int requestCode, Object value) {
        LogPrinter.d("onPositiveButtonClicked requestCode " + requestCode);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());

        if (fragment != null && fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onEvent(requestCode, value);
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // Neutral-button clicks follow the same lookup and are dropped when the fragment is
        // absent.
        LogPrinter.d("onNeutralButtonClicked requestCode " + requestCode);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());
        if (fragment != null && fragment instanceof FCSearchDeviceFragment) {
            ((FCSearchDeviceFragment) fragment).onNeutralButtonClicked(requestCode);
        }
    }

    //权限被拒绝
    @Override
    public void onResult(String tag, int requestCode) {
        // Dialogs with any other tag are ignored. tag must not be null, since equals is called on
        // it.
        if (tag.equals(getString(R.string.fc_dialog_permission_refuse))) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the tagged search fragment receives the result, and only when it is present.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FCSearchDeviceFragment.class.getName());

        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
