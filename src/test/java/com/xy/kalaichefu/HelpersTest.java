/*
 * Exercises the Retrofit client against the local test backend, then checks the helper utilities
 * the app's jobs depend on: time comparison, JSON field lookup, emptiness checks and loading JSON
 * from assets.
 */
package com.xy.kalaichefu;

import static com.xy.kalaichefu.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xy.kalaichefu.Util.AssetJsonUtil;
import com.xy.kalaichefu.Util.GetJsonDataUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.Util.StringUtils;
import com.xy.kalaichefu.Util.TimeUtil;
import com.xy.kalaichefu.bean.InfomationBean;
import com.xy.kalaichefu.http.ApiService;
import com.xy.kalaichefu.http.Constant;
import com.xy.kalaichefu.http.RetrofitServiceManager;

import java.util.List;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Retrofit client, and the helper rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void retrofitPostsBodyToBaseUrlAndReadsReply() throws Exception {
        BackendServer backend = TestSupport.server();
        // The backend URL is set before getInstance, so the created ApiService posts to the local
        // test server.
        Constant.BASE_URL = backend.apiUrl();
        String body = "{\"request\":\"usercapital\",\"data\":{\"phone\":\"" + TestSupport.PHONE + "\"}}";
        String reply = RetrofitServiceManager.getInstance().create(ApiService.class)
                .sendPost(RequestBody.create(MediaType.parse("application/json"), body))
                .timeout(15, java.util.concurrent.TimeUnit.SECONDS).blockingFirst().string();
        assertEquals(1000, JsonUtil.getResult("retcode", reply));
        assertTrue(reply, JsonUtil.getResultString("data", reply).contains("money"));
        // The backend records raw request bodies, so this proves the JSON string went out
        // unchanged.
        assertTrue(backend.requests().contains(body));

        Constant.BASE_URL = "";
        // With the base URL cleared, getInstance is expected to throw rather than hand back a
        // client.
        assertThrows(IllegalThreadStateException.class, RetrofitServiceManager::getInstance);
    }

    @Test
    public void helperRulesTheJobsUse() {
        assertEquals(1, TimeUtil.timeCompare("2000-01-01 00:00:00")); // ended
        assertEquals(-1, TimeUtil.timeCompare("2999-01-01 00:00:00")); // still running

        // Input that is not JSON gives -1 from getResult, and a missing key or empty input gives
        // null from the string and array lookups.
        assertEquals(-1, JsonUtil.getResult("retcode", "<html>"));
        assertNull(JsonUtil.getResultString("retcode", "{\"msg\":\"x\"}"));
        assertNull(JsonUtil.getResultJSONArray("data", ""));

        assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(""));
        // A single space counts as not empty, so isEmpty does no trimming.
        assertTrue(!StringUtils.isEmpty(" "));

        // A missing asset yields an empty string rather than an exception.
        assertEquals("", new GetJsonDataUtil().getJson(context(), "missing.json"));
        List<InfomationBean> feed = AssetJsonUtil.initInfoData(context(), "recommand.json");
        assertTrue(feed.size() > 0);
        // The first feed entry carries three image URLs and the title checked next, so the parse
        // keeps list fields and Chinese text intact.
        assertEquals(3, feed.get(0).getUrls().size());
        assertEquals("二手车竞拍入门：如何看懂车况报告", feed.get(0).getTitle());
    }
}
