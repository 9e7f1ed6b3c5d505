/*
 * Shows a web page in a WebView with a JavaScript bridge, support for pages that open their own
 * windows, and history-aware back handling, and runs a preset action when a page callback arrives.
 * start and startWithAction launch FCCommonActivity with the URL, the title, the fragment class
 * name and an optional H5ActionInfo. onCreate reads these and registers jsListener for callback id
 * 8, which onDestroy unregisters. onViewCreated configures the main WebView and loads the URL. A
 * page-opened window gets a second WebView in the same container, and back presses step through or
 * close that popup before they step back in the main WebView.
 */
package com.q360.fastconnect.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alvalix.sdk.core.GuideNavigator;
import com.q360.fastconnect.api.FastConnectBootstrap;
import com.q360.fastconnect.api.FastConnectApiImpl;
import com.q360.fastconnect.api.bean.FCJSData;
import com.q360.fastconnect.api.bean.H5ActionInfo;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fc.sdk.R;
import com.q360.voice.base.event.EventListener;
import com.q360.voice.base.common.utils.LogPrinter;
import com.q360.voice.base.common.utils.SdkVersion;
import com.q360.voice.base.ui.fragment.BaseFragment;

public class H5InfoFragment extends BaseFragment {
    /**
     * No action info is stored here, so actionInfo is null and jsListener does nothing when the
     * callback fires.
     */
    public static void start(Activity activity, String url, String title) {
        Bundle extras = new Bundle();
        extras.putString("extra_h5_url", url);
        extras.putString("extra_h5_title", title);
        extras.putString("extra_fragment_name", H5InfoFragment.class.getName());
        Intent intent = new Intent(activity, FCCommonActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * The action is stored with putSerializable and read back in onCreate by casting, so any value
     * set here must be an H5ActionInfo.
     */
    public static void startWithAction(Activity activity, String url, String title, H5ActionInfo actionInfo) {
        Bundle extras = new Bundle();
        extras.putString("extra_h5_url", url);
        extras.putString("extra_h5_title", title);
        extras.putSerializable("extra_h5_action_info", actionInfo);
        extras.putString("extra_fragment_name", H5InfoFragment.class.getName());
        Intent intent = new Intent(activity, FCCommonActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
    }

    private ViewGroup webViewContainer;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Non-null only while a page-opened window is showing. Each path that closes it removes it
     * from the container, destroys it and sets the field to null.
     */
    private WebView popupWebView;//新开的webview

    private String url;
    private String title;
    /**
     * Set once by the first onPageStarted and never reset; shouldOverrideUrlLoading compares
     * against it.
     */
    private String firstPageUrl;//h5加载的第一个url

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent URL or title extras become empty strings, and actionInfo is null when the
        // fragment was launched through start.
        url = getArguments().getString("extra_h5_url", "");
        title = getArguments().getString("extra_h5_title", "");
        actionInfo = (H5ActionInfo) (getArguments().getSerializable("extra_h5_action_info"));
        // 注册 h5 回调事件 (8)
        FastConnectBootstrap.callbackRegistry.register(8, jsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fc_fragment_h5, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webViewContainer = view.findViewById(R.id.web_view_container);
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);
        // A maximum of 100 matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        configWebView();
        loadPage();
    }

    private void loadPage() {
        webView.loadUrl(url);
        // This title from the extras can later be replaced by onReceivedTitle with the page's own
        // title.
        getToolbarController().withWhiteTitle(title);
    }

    @Override
    public void onDestroy() {
        // The popup is torn down first. The main WebView is then detached from its parent before
        // destroyWebView, because a WebView should be out of the view hierarchy when it is
        // destroyed.
        if (popupWebView != null) {
            webViewContainer.removeView(popupWebView);
            destroyWebView(popupWebView);
            popupWebView = null;
        }
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            destroyWebView(webView);
        }
        super.onDestroy();

        FastConnectBootstrap.callbackRegistry.unregister(8, jsListener);
    }

    private void destroyWebView(WebView webView) {
        // Loading is stopped and JavaScript turned off before history, cache (including disk
        // files, because of the true) and child views are cleared, and the view is destroyed last.
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
    }

    private void configWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);//是否开启本地DOM存储
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // These two settings let a page's window.open reach H5InfoChromeClient.onCreateWindow
        // instead of being ignored.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);

        // Appends ";from fastconnect" to the default user agent so pages can tell they are running
        // inside this host.
        String orcUA = webView.getSettings().getUserAgentString() + ";from " + "FastConnect".toLowerCase();
        LogPrinter.d("H5InfoFragment orcUA:" + orcUA);
        settings.setUserAgentString(orcUA);

        // Remote WebView debugging is turned on only when LogPrinter is in debug mode.
        WebView.setWebContentsDebuggingEnabled(LogPrinter.isDebug());
        // Exposes a JsBridge instance to page JavaScript as the global FcJsBridge.
        webView.addJavascriptInterface(new JsBridge(), "FcJsBridge");
        webView.setWebChromeClient(new H5InfoChromeClient());
        webView.setWebViewClient(new H5InfoWebViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Uses the same order as interceptBack: popup first, then main history. Returning false
        // lets the host handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWebView != null) {
                return handlePopupBack();
            } else if (canMainWebViewGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean interceptBack() {
        if (popupWebView != null) {
            return handlePopupBack();
        } else if (canMainWebViewGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }


    /**
     * 处理页面返回按钮的跳转问题
     */
    private boolean handlePopupBack() {
        WebBackForwardList webBackForwardList = popupWebView.copyBackForwardList();
        // More than one history entry is required, so on the popup's first page back closes the
        // popup instead of staying put. It always returns true, so back is consumed while a popup
        // exists.
        boolean canPopupGoBack = popupWebView.canGoBack() && webBackForwardList != null && webBackForwardList.getSize() > 1;
        if (canPopupGoBack) {//popupWebView可以跳转
            popupWebView.goBack();
        } else {//popupWebView不能再后退
            webViewContainer.removeView(popupWebView);
            destroyWebView(popupWebView);
            popupWebView = null;
        }
        return true;
    }

    private boolean canMainWebViewGoBack() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // With one entry or none this returns false, and back then falls through to the host
        // instead of going back in the main WebView.
        return webView.canGoBack() && webBackForwardList != null && webBackForwardList.getSize() > 1;
    }

    class H5InfoChromeClient extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Only one popup is kept: an existing one is removed and destroyed, and the field is
            // then reassigned to the new view.
            if (popupWebView != null) {
                webViewContainer.removeView(popupWebView);
                destroyWebView(popupWebView);
            }
            popupWebView = new WebView(getContext());

            WebSettings webSettings = popupWebView.getSettings();

            webSettings.setJavaScriptEnabled(true);                     //支持与js交互
            webSettings.setSupportZoom(true);                           //支持缩放
            webSettings.setBuiltInZoomControls(true);                   //启用内置缩放装置
            webSettings.setPluginState(WebSettings.PluginState.ON);     //开启插件支持
            webSettings.setSupportMultipleWindows(true);                //多窗口

            webViewContainer.addView(popupWebView);

            // Passing the new WebView through the WebViewTransport and sending resultMsg is what
            // makes the opener's new window load into popupWebView.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            popupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation inside the popup is loaded in the popup itself rather than
                    // handed elsewhere.
                    view.loadUrl(url);
                    return true;
                }
            });

            popupWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                    super.onCloseWindow(window);
                    if (popupWebView != null) {
                        webViewContainer.removeView(popupWebView);
                        destroyWebView(popupWebView);
                        popupWebView = null;
                    }
                }
            });

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Applies the same popup cleanup when the close request arrives on the main view's
            // client.
            if (popupWebView != null) {
                webViewContainer.removeView(popupWebView);
                destroyWebView(popupWebView);
                popupWebView = null;
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String titleStr) {
            LogPrinter.d("H5InfoFragment----------onReceivedTitle>", titleStr);
            // Empty titles and titles containing "page_title" are ignored, so the toolbar keeps
            // its current title.
            if (!TextUtils.isEmpty(titleStr) && !titleStr.contains("page_title")) {
                getToolbarController().withWhiteTitle(titleStr);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogPrinter.d("H5InfoFragment----------onJsPrompt>", message);
            // Prompts are cancelled and alerts confirmed at once, so the page gets an answer
            // without any dialog being shown.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogPrinter.d("H5InfoFragment----------onJsAlert>", message);
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            LogPrinter.d("H5InfoFragment----------onJsConfirm>", message);
            // Confirm dialogs are only logged and then go to the default WebChromeClient handling.
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            LogPrinter.d("--------onProgressChanged-------->", String.valueOf(newProgress));
            // 更新进度
            progressBar.setProgress(newProgress);

            // 隐藏加载进度条
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    class H5InfoWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogPrinter.d("H5InfoFragment---->", "onPageStarted");
            LogPrinter.d("H5InfoFragment---->", url);

            // Captures the first URL this client sees, which is normally the URL passed to
            // loadPage.
            if (firstPageUrl == null) {
                firstPageUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogPrinter.d("H5InfoFragment---->", "onPageFinished");
            LogPrinter.d("H5InfoFragment---->", url);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                // 判断是否是主页面的加载错误

            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);


            if (Build.VERSION.SDK_INT >= 23) {
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogPrinter.d("--------shouldOverrideUrlLoading------------>", request.getUrl().toString());
            // On Oreo and later, returning false lets the WebView load every navigation itself.
            // Below Oreo, a request equal to firstPageUrl, or any request before it is set, is
            // loaded with loadUrl and consumed. With firstPageUrl "a", a request for "a" is
            // reloaded here and a request for "b" goes to the default handling.
            if (SdkVersion.isAtLeastOreo()) {
                return false;
            } else {
                if (firstPageUrl != null && !TextUtils.equals(firstPageUrl, request.getUrl().toString())) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                view.loadUrl(request.getUrl().toString());
                return true;
            }

        }

    }

    //h5 回调时执行的动作
    private H5ActionInfo actionInfo;
    /**
     * Fires on callback id 8. It acts only when actionInfo was passed. "action_connect_device"
     * with NetConfParams data opens the prepare guide for netConfParams.pk, with its mode when one
     * is set. "action_upload_log" dispatches callback id 10. For any non-null actionInfo, matched
     * or not, the activity is then finished.
     */
    EventListener jsListener = new EventListener() {

        @Override
        public void onEvent(int event, Object obj) {
            FCJSData data = (FCJSData) obj;
            if (actionInfo != null) {
                if (actionInfo.name.equals("action_connect_device")) {
                    if (actionInfo.data != null && actionInfo.data instanceof NetConfParams) {
                        NetConfParams netConfParams = (NetConfParams) (actionInfo.data);
                        if (null != netConfParams.mode) {
                            SupportMode mode = netConfParams.mode;
                            if (mode == SupportMode.SOUND_SEND || mode == SupportMode.QR_CODE_SEND) {
                                GuideNavigator.openPrepareWithMode(getActivity(), netConfParams.pk, mode);
                            } else {
                                GuideNavigator.openPrepareWithMode(getActivity(), netConfParams.pk, netConfParams.mode);
                            }
                        } else {
                            GuideNavigator.openPrepare(getActivity(), netConfParams.pk);
                        }
                    }
                } else if (actionInfo.name.equals("action_upload_log")) {
                    // The dispatch of callback id 10 is posted to the UI thread instead of running
                    // on the thread that delivered this event.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FastConnectBootstrap.callbackRegistry.dispatch(10, null);
                        }
                    });
                }
                getActivity().finish();
            }
        }

        @Override
        public void onCleared() {

        }
    };
}
