/*
 * Keeps the three tab fragments in one container. Each fragment is created the first time its tab
 * is checked, and after that it is hidden or shown rather than replaced, so it keeps its state.
 * Activity results are passed on to every fragment held.
 */
package com.melderio.cameraapp.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melderio.cameraapp.R;
import com.melderio.cameraapp.databinding.MainActivityDataBinding;
import com.melderio.cameraapp.view.fragment.HomeFragment;
import com.melderio.cameraapp.view.fragment.MyFragment;
import com.melderio.cameraapp.view.fragment.PreviewFragment;

/**
 * The main screen: the tabs Home, Preview and My, each showing its fragment.
 */
public class MainActivity extends BaseActivity {
    private MainActivityDataBinding activityDataBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // The listener is set before the Home button is checked so that this first check runs
        // showTab; in the reverse order the container would start empty.
        activityDataBinding.rg.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        activityDataBinding.rbHome.setChecked(true);
    }

    private void showTab(int checkedId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Every held fragment is hidden, including the one about to be shown; show below reveals
        // it again within the same transaction.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        // The tag comes from the radio button id, so checking rb_preview a second time finds the
        // PreviewFragment added the first time instead of adding another.
        String tag = "tab_" + checkedId;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newTab(checkedId);
            // An unknown id adds nothing, and the tab area stays blank because all the others were
            // hidden.
            if (fragment != null) {
                transaction.add(R.id.frameLayout, fragment, tag);
            }
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the transaction at once, so getFragments and findFragmentByTag on the
        // next switch already see this fragment.
        transaction.commitNow();
    }

    private Fragment newTab(int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                return new HomeFragment();
            case R.id.rb_preview:
                return new PreviewFragment();
            case R.id.rb_my:
                return new MyFragment();
            default:
                return null;
        }
    }

    /**
     * The tabs start the scanner and the account pages from this activity, so their results are
     * handed on to the tabs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hidden tabs get the result as well, so each fragment has to check the request code
        // itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
