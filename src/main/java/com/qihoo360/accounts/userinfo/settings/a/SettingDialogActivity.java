/*
 * Base for activities shown as a sheet that slides in from the bottom of the screen. onCreate sets
 * the subclass's layout and runs the initViews hook. Only then does it apply the subclass's window
 * layout params, with bottom gravity and a slide animation. Subclasses supply the layout and the
 * window params, and can use getNavigationBarHeight to place the window above the navigation bar.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class SettingDialogActivity extends BaseSettingActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewLayoutResId());
        mContext = this;
        initViews();
        initDialogWindow();
    }

    /**
     * Empty hook; it runs after setContentView and before the window setup, so subclasses can look
     * up views here.
     */
    protected void initViews() {

    }

    /**
     * 初始化对话框属性
     */
    protected void initDialogWindow() {
        Window window = getWindow();
        window.setAttributes(getWindowLayoutParams());
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.QihooAccountSettingDialogAnimFromBottom);
    }

    protected abstract WindowManager.LayoutParams getWindowLayoutParams();
    protected abstract int getContentViewLayoutResId();

    /**
     * 取消并退出
     */
    protected void exitForCancel() {
        exitForBack(RESULT_CANCELED, null);
    }

    @Override
    public void finish(){
        // The pending transition is replaced with no animation right after finish, so the window
        // closes without the system exit animation.
        super.finish();
        // finish后关闭退出动画
        solveExitAnimationInXiaoMi();
    }

    private void solveExitAnimationInXiaoMi() {
        overridePendingTransition(0, 0);
    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        // Reads the system navigation_bar_height dimension; returns 0 when that dimension is
        // missing or no bar is detected.
        int keyID = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = (keyID > 0 && checkHasNavigationBar()) ? resources.getDimensionPixelSize(keyID) : 0;
        return navigationBarHeight;
    }

    private boolean checkHasNavigationBar() {
        // On API 17 and later, a bar is assumed when the real display height differs from the
        // usable height; for example, a real height of 1920 against a usable 1794 means a bar.
        // Older devices are assumed to have one only if they have neither a permanent menu key nor
        // a back key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        }
    }
}
