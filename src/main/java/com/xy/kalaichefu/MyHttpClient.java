package com.xy.kalaichefu;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.http.Constant;

import java.io.IOException;

/**
 * Posts JSON request bodies to the API address Constant.BASE_URL (set by LoginActivity from the
 * config) through HttpUtil.sendPost. The network always runs on a worker thread, so the
 * blocking methods may be called from the main thread.
 */
public class MyHttpClient {

    /**
     * Blocks until the reply has come. On any failure the result is
     * {"retcode":"-1","msg":"..."}, so "retcode" is always present.
     */
    public JsonObject doPostRequest(String json) {
        try {
            return parse(post(json));
        } catch (Exception e) {
            return error(e);
        }
    }

    /**
     * Blocks until the reply has come and returns its text; on failure the text of
     * {"retcode":"-1","msg":"..."}.
     */
    public String doPostRequestText(String json) {
        try {
            String reply = post(json);
            if (reply.isEmpty()) {
                throw new IOException("no reply from " + Constant.BASE_URL);
            }
            return reply;
        } catch (Exception e) {
            return error(e).toString();
        }
    }

    /**
     * Asynchronous: the callback runs on the worker thread.
     */
    public void doPostRequestAsync(String json, RequestCallback callback) {
        new Thread(() -> {
            JsonObject result;
            try {
                result = parse(HttpUtil.sendPost(Constant.BASE_URL, json));
            } catch (Exception e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(result);
        }).start();
    }

    /* runs sendPost on a worker thread and waits for it */
    private String post(String json) throws InterruptedException {
        final String[] reply = {""};
        Thread t = new Thread(() -> reply[0] = HttpUtil.sendPost(Constant.BASE_URL, json));
        t.start();
        t.join();
        return reply[0];
    }

    private JsonObject parse(String reply) throws IOException {
        if (reply == null || reply.isEmpty()) {
            throw new IOException("no reply from " + Constant.BASE_URL);
        }
        JsonElement e = JsonParser.parseString(reply);
        if (!e.isJsonObject()) {
            throw new IOException("reply is not a JSON object: " + reply);
        }
        return e.getAsJsonObject();
    }

    private JsonObject error(Exception e) {
        JsonObject o = new JsonObject();
        o.addProperty("retcode", "-1");
        o.addProperty("msg", String.valueOf(e.getMessage()));
        return o;
    }
}
