/*
 * Multi-bind prompt page. It shows the prompt text, reports the protocol box and takes the
 * continue action.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IMultiBindView {
    void showPrompt(String promptContent);

    boolean isProtocolChecked();

    void onContinueButtonClick(UserActionCallback continueCallback);
}
