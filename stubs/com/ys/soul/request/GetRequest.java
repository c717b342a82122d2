// Stand-in for the Soul HTTP client library: a GET request, run async (callback on the main
// Looper) or sync (returns OkHttp's Response).
package com.ys.soul.request;

import android.os.Handler;
import android.os.Looper;

import com.ys.soul.Soul;
import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

public class GetRequest {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    private Call newCall() {
        Request.Builder builder = new Request.Builder().url(Soul.resolve(url)).get();
        if (Soul.userAgent() != null) {
            builder.header("User-Agent", Soul.userAgent());
        }
        return Soul.client().newCall(builder.build());
    }

    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /** A 2xx reply that converts goes to onSuccess; anything else to onError, on the main thread. */
    public <T> void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new Response<T>(null, null, e));
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                T body = null;
                Throwable error = null;
                try {
                    if (raw.isSuccessful()) {
                        body = callback.convertResponse(raw);
                    }
                } catch (Throwable t) {
                    error = t;
                } finally {
                    raw.close();
                }
                final Response<T> response = new Response<T>(body, raw, error);
                final boolean ok = body != null;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(response);
                        }
                    }
                });
            }
        });
    }
}
