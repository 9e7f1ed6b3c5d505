package com.q360.voice.base.rxactivityresult;

import android.content.Intent;

/**
 * What a screen started for result ended with.
 */
public class Result<T> {
    private final int resultCode;
    private final Intent data;

    public Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
