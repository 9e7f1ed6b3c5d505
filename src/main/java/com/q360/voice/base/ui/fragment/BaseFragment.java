/*
 * Adds hidden-state restore, status-bar setup, a per-view toolbar builder and a lazy load to
 * fragments. The lazy load runs onLazyLoad once the fragment is both visible to the user and has a
 * view, and it is checked whenever either of those changes. Destroying the view resets it, so the
 * next view loads again. The fragment also implements the activity's back and key interceptor
 * hooks, and declines both by default.
 */
package com.q360.voice.base.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.q360.fastconnect.api.permission.PermissionHelper;
import com.q360.fc.sdk.R;
import com.q360.voice.base.StatusBarRegistry;
import com.q360.voice.base.common.ToolbarBuilder;
import com.q360.voice.base.common.statusbar.StatusBarFontHelper;
import com.q360.voice.base.ui.BaseActivity;
import com.q360.voice.base.ui.toolbar.CustomToolbar;

public class BaseFragment extends Fragment implements BaseActivity.BackInterceptor, BaseActivity.KeyInterceptor {
    public final String TAG = this.getClass().getSimpleName();

    protected boolean userVisible;
    protected boolean viewCreated;
    protected boolean dataLoaded;
    private ToolbarBuilder toolbarController;
    private PermissionHelper permissionHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hidden flag written by onSaveInstanceState is reapplied after recreation. The
        // transaction is committed allowing state loss, so the commit does not throw if state was
        // already saved.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commitAllowingStateLoss();
        }
        boolean userStatusBarFont;
        FragmentActivity activity = getActivity();
        //当前界面跟随父容器状态栏设置
        int status = StatusBarRegistry.getInstance().getStatus(activity.getClass());
        // The fragment applies its own status-bar setup only when the registry reports -1 for the
        // host activity, and then uses this fragment's class for the white-status lookup.
        // Otherwise the activity's setting stays.
        if (status == -1) {
            userStatusBarFont = !StatusBarRegistry.getInstance().isWhiteStatus(this.getClass());
            StatusBarFontHelper.setTransparentStatus(activity);
            StatusBarFontHelper.applyDarkFont(activity, userStatusBarFont);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // A clickable root consumes touches, so taps on empty areas do not reach views lying
        // underneath this fragment.
        view.setClickable(true);
        // A new builder is made for each created view. Before the first view exists,
        // getToolbarController returns null.
        toolbarController = new ToolbarBuilder((CustomToolbar) view.findViewById(R.id.toolbar));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataIfReady();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadDataIfReady();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing dataLoaded together with the view lets the next view trigger onLazyLoad again
        // once the fragment is visible.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        dataLoaded = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean interceptBack() {
        return false;
    }

    /**
     * Runs onLazyLoad at most once per view. Example: in a pager, setUserVisibleHint(true)
     * arriving before the view exists does nothing; onActivityCreated later finds all three
     * conditions met and loads. Setting dataLoaded first keeps a re-entrant call from loading
     * twice.
     */
    public void loadDataIfReady() {
        if (userVisible && viewCreated && !dataLoaded) {
            dataLoaded = true;
            onLazyLoad();
        }
    }

    public void onLazyLoad() {

    }

    public ToolbarBuilder getToolbarController() {
        return toolbarController;
    }

    /**
     * The helper is created on first use and reused for later requests from this fragment.
     */
    public void requestPermission(PermissionHelper.PermissionCallback callback, String... permissions) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        permissionHelper.requestPermissions(this,callback,permissions);
    }
}
