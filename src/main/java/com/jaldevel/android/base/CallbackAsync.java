package com.jaldevel.android.base;

/**
 * @param <T> class type for callback.
 */
public interface CallbackAsync<T> {
    /**
     * onFailure receives the error that stopped the work, in place of a result.
     */
    public void onSuccess(T result);
    public void onFailure(Throwable error);
}
