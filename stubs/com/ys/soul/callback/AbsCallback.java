// Stand-in for the Soul HTTP client library: base of the callbacks; convertResponse runs on
// OkHttp's thread, onSuccess/onError on the main thread.
package com.ys.soul.callback;

import com.ys.soul.model.Response;

public abstract class AbsCallback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        if (response.getException() != null) {
            response.getException().printStackTrace();
        }
    }
}
