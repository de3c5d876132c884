// Stand-in for xUtils 2 (com.lidroid.xutils, not on any registry): only the members the app uses.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    /** The body text for send, the saved File for download. */
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
