/*
 * Gives each screen a transparent status bar, lazy toolbar wrapping and a chain of back-key
 * handling. A back key press goes first to a registered KeyInterceptor and then through
 * onBackPressed. There a BackInterceptor may consume it before the FinishListener is told and the
 * activity closes. Each hook holds one object, so setting a hook again replaces the earlier
 * object.
 */
package com.q360.voice.base.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.q360.fc.sdk.R;
import com.q360.voice.base.StatusBarRegistry;
import com.q360.voice.base.common.ToolbarBuilder;
import com.q360.voice.base.common.statusbar.StatusBarFontHelper;
import com.q360.voice.base.ui.toolbar.CustomToolbar;

public abstract class BaseActivity extends AppCompatActivity {
    public final String TAG = this.getClass().getSimpleName();

    protected ToolbarBuilder toolbarController;

    private FinishListener finishListener;
    private BackInterceptor backInterceptor;
    private KeyInterceptor keyInterceptor;

    @SuppressWarnings("all")
    private boolean useStatusBarFont = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation from saved state, popping with a null name and the inclusive flag clears
        // the whole fragment back stack, so the screen restarts without its earlier back-stack
        // entries.
        if (savedInstanceState != null) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Dark status-bar text is used unless the registry marks this class as white-status. The
        // window is made transparent before the font is applied.
        boolean userStatusBarFont = !StatusBarRegistry.getInstance().isWhiteStatus(getClass());
        StatusBarFontHelper.setTransparentStatus(this);
        StatusBarFontHelper.applyDarkFont(this, userStatusBarFont);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initToolbarController() {
        if (toolbarController == null) {
            ToolbarBuilder controller = new ToolbarBuilder((CustomToolbar) findViewById(R.id.toolbar));
            toolbarController = controller;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. A key interceptor returning true stops it;
        // otherwise it is routed into onBackPressed. Other keys fall through to the default
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            boolean intercept = false;
            if (keyInterceptor != null) {
                intercept = keyInterceptor.onKeyDown(keyCode, event);
            }
            if (intercept) {
                return true;
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }


    public void setKeyInterceptor(KeyInterceptor keyInterceptor) {
        this.keyInterceptor = keyInterceptor;
    }

    @Override
    public void onBackPressed() {
        // A back interceptor returning true stops the back press entirely, so neither the finish
        // listener nor the default back handling runs.
        boolean intercept = false;
        if (backInterceptor != null) {
            intercept = backInterceptor.interceptBack();
        }
        if (intercept) {
            return;
        }
        if (finishListener != null) {
            finishListener.onFinish();
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (finishListener != null) {
            finishListener.onFinish();
        }
        super.finish();
    }

    /**
     * Builds the builder on first call and caches it, so call this only after the layout holding
     * R.id.toolbar is set. An earlier call would keep a builder around whatever findViewById
     * returned at that time.
     */
    protected ToolbarBuilder getToolbarController() {
        initToolbarController();
        return toolbarController;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public interface BackInterceptor {
        boolean interceptBack();
    }

    public interface KeyInterceptor {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    public interface FinishListener {
        void onFinish();
    }
}
