/*
 * Hosts one fragment whose class name arrives in the intent's "extra_fragment_name" extra, placed
 * in the fragment_content container of fc_activity_common. onCreate adds that fragment only on a
 * fresh start. It then installs key and back interceptors that walk the fragment manager's list
 * from its end to its start and stop at the first fragment that consumes the event. Activity
 * results are forwarded to every attached fragment, and showFragment stacks further fragments on
 * top with a back-stack entry.
 */
package com.q360.fastconnect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.CollectionUtils;
import com.q360.voice.base.navigation.launcher.ActivityNavigator;
import com.q360.voice.base.ui.BaseActivity;

import java.util.List;

/**
 * 一个公共的activity容器
 */
public class FCCommonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.fc_activity_common);

        Bundle args = getIntent().getExtras();
        // A missing or empty name leaves nothing to host, so the activity closes before any
        // interceptor is installed.
        String fragmentName = args.getString("extra_fragment_name");
        if (TextUtils.isEmpty(fragmentName)) {
            finish();
            return;
        }

        // After recreation the fragment manager restores the earlier fragments itself, so adding
        // again would put a second instance into the container; onStateRestored is currently
        // empty.
        if (savedInstanceState != null) {
            onStateRestored();
        } else {
            addFragment(args, fragmentName);
        }

        // 按键事件从最上层的fragment开始分发
        setKeyInterceptor(new KeyInterceptor() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                List<Fragment> list = getSupportFragmentManager().getFragments();
                // Walking from the end offers the key to the fragment at the end of the list
                // first. For example, with [list, detail] the detail fragment sees it before the
                // list. Fragments that do not implement KeyInterceptor are skipped.
                for (int i = list.size() - 1; i >= 0; --i) {
                    final Fragment fragment = list.get(i);
                    if (fragment instanceof KeyInterceptor) {
                        if (((KeyInterceptor) fragment).onKeyDown(keyCode, event)) {
                            return true;
                        }
                    }
                }
                // No fragment consumed the key, so it is reported as unhandled.
                return false;
            }
        });
        setBackInterceptor(new BackInterceptor() {
            @Override
            public boolean interceptBack() {
                List<Fragment> list = getSupportFragmentManager().getFragments();
                // Same order as for keys: the first BackInterceptor fragment from the end that
                // returns true swallows the back press.
                for (int i = list.size() - 1; i >= 0; --i) {
                    final Fragment fragment = list.get(i);
                    if (fragment instanceof BackInterceptor) {
                        if (((BackInterceptor) fragment).interceptBack()) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every attached fragment gets the result, whichever one started the request, so each
        // fragment must check requestCode itself.
        if (!CollectionUtils.isEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void onStateRestored() {
    }

    /**
     * 加载对应的fragment显示
     *
     * @param fragmentName 需要显示的fragment类名
     */
    private void addFragment(Bundle data, String fragmentName) {
        // An instance found by ActivityNavigator.findFragment is left as is. A new one receives
        // the whole extras bundle as arguments and is tagged with its simple class name.
        Fragment fragment = ActivityNavigator.findFragment(this, fragmentName);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, fragmentName, data);
            fragment.setRetainInstance(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_content, fragment, fragment.getClass().getSimpleName());
            // commitAllowingStateLoss lets the add run even after state was saved, at the risk of
            // the change not surviving recreation.
            transaction.commitAllowingStateLoss();
        }

    }

    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.setRetainInstance(true);
        // Unlike addFragment this uses commit(), which throws if state was already saved;
        // addToBackStack(null) lets popping the back stack undo this add.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_content,
                fragment, fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }
}
