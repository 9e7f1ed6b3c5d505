package com.q360.voice.base.rxactivityresult;

/**
 * What a screen started for result ended with.
 */
public class Result<T> {
    private final int resultCode;

    public Result(int resultCode) {
        this.resultCode = resultCode;
    }

    public int resultCode() {
        return resultCode;
    }
}
