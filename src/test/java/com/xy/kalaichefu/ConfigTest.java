/*
 * Starts the app against the test backend and checks that the login screen stores the API address
 * it receives in the "data" preferences and in Constant.BASE_URL, then sends the examine request
 * and stores its flag.
 */
package com.xy.kalaichefu;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import backend.BackendServer;

import com.xy.kalaichefu.http.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity fetches the API address from the config server at start, and the examine flag. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /**
     * These are the preferences the app writes, so reading them shows what was stored.
     */
    private final SharedPreferences data = TestSupport.context().getSharedPreferences("data", Context.MODE_PRIVATE);

    @Test
    public void configFetchStoresTheApiAddress() throws Exception {
        BackendServer backend = TestSupport.server();
        // Holding the backend's lock keeps its config reply waiting while the app launches and for
        // a second after.
        synchronized (backend) { // the config reply comes late
            TestSupport.launch();
            Thread.sleep(1000);
        }
        TestSupport.waitFor("the API address", () -> backend.apiUrl().equals(data.getString("interUrl", "")));
        assertEquals(backend.apiUrl(), Constant.BASE_URL);
        TestSupport.waitFor("the examine request", () -> backend.requests().stream().anyMatch(r -> r.contains("examine")));
    }

    @Test
    public void examineFlagIsStoredOnceTheApiAddressIsKnown() throws Exception {
        BackendServer backend = TestSupport.server();
        data.edit().putString("interUrl", backend.apiUrl()).commit();
        TestSupport.launch();
        TestSupport.waitFor("the examine request", () -> backend.requests().stream().anyMatch(r -> r.contains("examine")));
        // The default of -2 tells a missing flag apart from a stored one; the backend's reply
        // stores 0.
        TestSupport.waitFor("the examine flag", () -> data.getInt("examine", -2) == 0);
    }
}
