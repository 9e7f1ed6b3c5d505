/*
 * Runs a stack of pages inside one activity: showView builds a fragment and the presenters its
 * annotation names, stops the current top, pushes the new page and brings its presenters up
 * through attachView, onCreate and onResume; backView pops and destroys the top and resumes the
 * page below. Only the top page's view sits in the container, and only its presenters receive
 * activity results. A sign-in goes through the caller's listener before the host finishes with
 * RESULT_OK.
 */
package com.qihoo360.accounts.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the account pages: a stack of ViewFragments, each with the presenters its @ViewPresenter
 * names. The intent carries the first page's key (KEY_FIRST_VIEW) and the bundle every page gets
 * (KEY_ARGS, else the intent's own extras), which may hold the caller's IAccountListener.
 */
public abstract class AppViewActivity extends Activity {
    public static final String KEY_FIRST_VIEW = "qihoo_account_first_page";
    public static final String KEY_ARGS = "qihoo_account_args";
    public static final String KEY_LISTENER = "qihoo_account_callback_listener";
    /** The result extra of a sign-in: the QihooAccount. */
    public static final String KEY_ACCOUNT = "data";

    private static class Page {
        ViewFragment fragment;
        View view;
        List<AbsBasePresenter> presenters = new ArrayList<>();
    }

    private final ArrayList<Page> mStack = new ArrayList<>();
    private FrameLayout mContainer;
    /**
     * Read from the args bundle in onCreate; null when absent or not an IAccountListener.
     */
    private IAccountListener mAccountListener;

    /** The page class for a key, or null when this host has none. */
    protected abstract Class<? extends ViewFragment> getViewClass(String key);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContainer = new FrameLayout(this);
        setContentView(mContainer);
        Bundle args = getIntent().getBundleExtra(KEY_ARGS);
        if (args == null) {
            // Without KEY_ARGS the whole extras bundle, KEY_FIRST_VIEW included, becomes the first
            // page's args.
            args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        }
        try {
            // A value of another type throws ClassCastException, caught below, so the host still
            // opens without a listener.
            mAccountListener = (IAccountListener) args.getSerializable(KEY_LISTENER);
        } catch (Exception e) {
            mAccountListener = null;
        }
        showView(getIntent().getStringExtra(KEY_FIRST_VIEW), args);
        // An unknown first key adds no page, so the host finishes at once with RESULT_CANCELED.
        if (mStack.isEmpty()) {
            exitForBack(RESULT_CANCELED, null);
        }
    }

    public boolean isFirstView(ViewFragment fragment) {
        // Compares by identity; with an empty stack every fragment counts as first.
        return mStack.isEmpty() || mStack.get(0).fragment == fragment;
    }

    public void showView(String key, Bundle args) {
        showView(key, args, false);
    }

    public void showView(String key, Bundle args, boolean finishCurrent) {
        Class<? extends ViewFragment> cls = getViewClass(key);
        if (cls == null) {
            Log.w("AppViewActivity", "no page for " + key);
            return;
        }
        if (args == null) {
            args = new Bundle();
        }
        Page page = new Page();
        try {
            // Needs a public no-argument constructor on both the page and its presenters;
            // otherwise the host throws IllegalStateException.
            page.fragment = cls.newInstance();
            page.fragment.attach(this);
            page.view = page.fragment.onCreateView(getLayoutInflater(), mContainer, args);
            ViewPresenter presenters = cls.getAnnotation(ViewPresenter.class);
            if (presenters != null) {
                for (Class<? extends AbsBasePresenter> p : presenters.value()) {
                    page.presenters.add(p.newInstance());
                }
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The old top's presenters are stopped and its view removed before the new page is added;
        // with finishCurrent it is also destroyed, so backView skips over it.
        if (!mStack.isEmpty()) {
            Page top = mStack.get(mStack.size() - 1);
            stop(top);
            if (finishCurrent) {
                mStack.remove(top);
                destroy(top);
            }
        }
        mStack.add(page);
        mContainer.addView(page.view);
        // Every presenter is attached and given the args before any of them is resumed.
        for (AbsBasePresenter p : page.presenters) {
            p.attachView(this, page.fragment);
            p.onCreate(args);
        }
        for (AbsBasePresenter p : page.presenters) {
            p.onResume();
        }
    }

    /** Back to the page before; the first page closes the host (cancelled). */
    public void backView() {
        // With one page or none, back closes the host instead of popping.
        if (mStack.size() <= 1) {
            exitForBack(RESULT_CANCELED, null);
            return;
        }
        Page top = mStack.remove(mStack.size() - 1);
        stop(top);
        destroy(top);
        Page page = mStack.get(mStack.size() - 1);
        // The page below was stopped but never destroyed, so only its view is re-added and its
        // presenters resumed, without a second onCreate.
        mContainer.addView(page.view);
        for (AbsBasePresenter p : page.presenters) {
            p.onResume();
        }
    }

    public void exitForBack(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /** The caller's listener hears of the account first; unless it takes over, the host closes with it. */
    public void handleLoginSuccess(QihooAccount account) {
        // A listener that returns true keeps the host open; otherwise the account goes back under
        // KEY_ACCOUNT.
        if (mAccountListener != null && mAccountListener.handleLoginSuccess(this, account)) {
            return;
        }
        exitForBack(RESULT_OK, new Intent().putExtra(KEY_ACCOUNT, account));
    }

    /** A new account is signed in at once. */
    public void handleRegisterSuccess(UserTokenInfo token) {
        handleLoginSuccess(token.toQihooAccount());
    }

    @Override
    public void onBackPressed() {
        backView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!mStack.isEmpty()) {
            for (AbsBasePresenter p : mStack.get(mStack.size() - 1).presenters) {
                p.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys from the top down to the first page; the presenters get no onStop here.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            destroy(mStack.get(i));
        }
        mStack.clear();
        super.onDestroy();
    }

    private void stop(Page page) {
        for (AbsBasePresenter p : page.presenters) {
            p.onStop();
        }
        mContainer.removeView(page.view);
    }

    private void destroy(Page page) {
        for (AbsBasePresenter p : page.presenters) {
            p.onDestroy();
        }
    }
}
