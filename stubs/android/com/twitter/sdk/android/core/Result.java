/*
 * Stand-in for Twitter Kit's Result (com.twitter.sdk.android.core).
 */
package com.twitter.sdk.android.core;

/**
 * What a successful call answers.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "Result{" + data + "}";
    }
}
