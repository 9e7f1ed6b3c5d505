/*
 * Contract for a view, attached to a parent first, that shows four connection steps, each passing
 * through the states ING, SUCCESS or FAIL.
 */
package com.q360.fastconnect.api.logic.wifi;

import android.content.Context;
import android.view.ViewGroup;

public interface StepView {

    void attach(Context context, ViewGroup parent);

    void showStep1(StepView.StepState state);

    void showStep2(StepView.StepState state);

    void showStep4(StepView.StepState state);

    void showStep3(StepView.StepState state);

    void reset();

    void destroy();

    enum StepState {
        ING, SUCCESS, FAIL
    }
}
