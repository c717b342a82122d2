// Stand-in for the Soul HTTP client library: parses the body with Gson into the TypeToken's type.
package com.ys.soul.callback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public abstract class JsonCallback<T> extends AbsCallback<T> {
    private final TypeToken<T> typeToken;

    public JsonCallback(TypeToken<T> typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().string(), typeToken.getType());
    }
}
