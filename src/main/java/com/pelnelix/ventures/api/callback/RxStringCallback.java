package com.pelnelix.ventures.api.callback;

/**
 * Result of a request to the app's server, delivered on the main thread. The tag is the
 * request's URL.
 */
public interface RxStringCallback {

    /** The reply body of a 2xx answer. */
    void onNext(Object tag, String result);

    /** No connection, or a status that is not 2xx. */
    void onError(Object tag, Throwable e);

    void onCancel(Object tag, Throwable cause);
}
