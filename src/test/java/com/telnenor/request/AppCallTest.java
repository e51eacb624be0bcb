package com.telnenor.request;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.landerex.code.Helper;
import com.landerex.code.IpHelper;
import com.landerex.code.models.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * A request made by the app's own code: IpHelper looks the IP up, parses the answer into its Ip
 * model and, as the country differs from the stored one, reports it to the app server, whose
 * answer sets the signed-in user's vpn flag.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCallTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        Helper.setUser(context, null);
    }

    @Test
    public void ipLookupReportsAChangedCountry() {
        AppServer server = AppServer.startForTests();
        server.reset();
        Helper.setContext(context);
        Helper.setUser(context, Helper.getGson().fromJson("{\"id\": \"1\", \"name\": \"Player One\"}", User.class));
        Helper.setLastCt("tr");

        IpHelper.controlIp("203.0.113.7");

        MainLooper.idleUntil(() -> Helper.getUser().isVpn());
        Map<String, String> sent = server.lastParams("api/newUserCountry");
        assertEquals("us", sent.get("new_ct"));
        assertEquals("203.0.113.7", sent.get("ip"));
        assertEquals("us", Helper.getLastCt());
    }
}
