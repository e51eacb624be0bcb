package com.telnenor.request;

import static org.junit.Assert.assertEquals;

import com.landerex.code.Helper;
import com.landerex.code.IpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * A request made by the app's own code: IpHelper looks the IP up, parses the answer into its Ip
 * model and, as the country differs from the stored one, reports it to the app server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCallTest {

    @Test
    public void ipLookupReportsAChangedCountry() {
        AppServer server = AppServer.startForTests();
        server.reset();
        Helper.setContext(RuntimeEnvironment.getApplication());
        Helper.setLastCt("tr");

        IpHelper.controlIp("203.0.113.7");

        MainLooper.idleUntil(() -> server.hits("api/newUserCountry") == 1);
        Map<String, String> sent = server.lastParams("api/newUserCountry");
        assertEquals("us", sent.get("new_ct"));
        assertEquals("203.0.113.7", sent.get("ip"));
        assertEquals("us", Helper.getLastCt());
    }
}
