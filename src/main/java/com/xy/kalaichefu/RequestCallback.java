package com.xy.kalaichefu;

import com.google.gson.JsonObject;

/**
 * Result of MyHttpClient.doPostRequestAsync, called on the worker thread.
 */
public interface RequestCallback {
    void onSuccess(JsonObject jsonObject);

    void onFailure(Throwable throwable);
}
