/*
 * Exercises Request, the app's HTTP builder, against one AppServer started per class. The server
 * and SoftCaches are reset before every test. Each test chains params, a typed ClassListener and
 * optionally finish and error listeners, then calls get, post or download and waits on the main
 * looper. The server's lastParams and hits then show what was sent and how many calls reached it,
 * which tells network answers from cache hits apart.
 */
package com.telnenor.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landerex.code.Helper;
import com.landerex.code.models.AccountControl;
import com.landerex.code.models.Back;
import com.landerex.code.models.UserMachine;
import com.landerex.code.models.Winner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.MainLooper;
import stub.server.AppServer;

/**
 * Request against the app server stand-in, built the way the app's screens build it.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private static AppServer server;
    private Context context;
    /**
     * The finish and error listeners both append here, so events keeps their relative order. JUnit
     * makes a new instance for every test, so the list starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = AppServer.startForTests();
    }

    @Before
    public void setUp() {
        server.reset();
        // The memory cache is shared across tests, so without clearing it one test's cached answer
        // would be served to the next.
        SoftCaches.removeAll();
        context = RuntimeEnvironment.getApplication();
    }

    private String api(String name) {
        return server.base() + "/api/" + name;
    }

    private RequestHelper.FinishListener finish() {
        // Records "finish ok code". Cache tests expect code -1 for answers that were served
        // without a request.
        return (ok, code) -> events.add("finish " + ok + " " + code);
    }

    @Test
    public void getSendsParamsOnceInTheQueryAndParsesTheModel() {
        AtomicReference<Winner[]> got = new AtomicReference<>();
        new Request<Winner[]>(context)
                .addParams("page", 2)
                .addListener(Winner[].class, (ClassListener<Winner[]>) data -> {
                    got.set(data);
                    return false;
                })
                .get(api("getWinners"));

        MainLooper.idleUntil(() -> got.get() != null);
        assertEquals("Friend Two", got.get()[0].getUserName());
        // "_query" is the raw query the server saw. Its being exactly "page=2" shows the param was
        // added once and nothing else was.
        assertEquals("page=2", server.lastParams("api/getWinners").get("_query"));
    }

    @Test
    public void getEncodesParamValuesInTheQuery() {
        List<String> got = new ArrayList<>();
        new Request<String[]>(context)
                .addParams("name", "Ana & Bo=1")
                .addListener(String[].class, (ClassListener<String[]>) data -> got.add(data[0]))
                .get(api("getIllegalApps"));

        MainLooper.idleUntil(() -> got.size() == 1);
        // The value holds "&" and "=", which would split into extra params if they were not
        // percent-encoded. The server decodes it back to the same string.
        assertEquals("Ana & Bo=1", server.lastParams("api/getIllegalApps").get("name"));
    }

    @Test
    public void postSendsAFormBodyAndReportsTheStatus() {
        AtomicReference<UserMachine> got = new AtomicReference<>();
        new Request<UserMachine>(context)
                .addParams("id", 5)
                .addListener(UserMachine.class, (ClassListener<UserMachine>) data -> {
                    got.set(data);
                    return false;
                })
                .addListener(finish())
                .post(api("collectMachine"));

        MainLooper.idleUntil(() -> events.contains("finish true 200"));
        assertEquals(Integer.valueOf(5), got.get().getId());
        // An empty query, with id still among the parsed params, shows that POST sent the params
        // in the form body only.
        assertEquals("", server.lastParams("api/collectMachine").get("_query"));
        assertEquals("5", server.lastParams("api/collectMachine").get("id"));
    }

    @Test
    public void softCacheServesTheSecondCallFromMemory() {
        List<Back[]> got = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            new Request<Back[]>(context, RequestConfig.SOFT_CACHE)
                    .addListener(Back[].class, (ClassListener<Back[]>) data -> got.add(data))
                    .addListener(finish())
                    .get(api("getBacks"));
            MainLooper.idleUntil(() -> got.size() == events.size() && !got.isEmpty());
        }

        assertEquals(2, got.size());
        // The second answer, served from memory, still carries the full image URL, server base
        // included.
        assertEquals(server.base() + "/imgs/back_1.png", got.get(1)[0].getUrl());
        assertEquals("finish true -1", events.get(1));
        // Two calls but only one hit shows that the second call never reached the server.
        assertEquals(1, server.hits("api/getBacks"));
    }

    @Test
    public void hardCacheOutlivesTheMemoryCacheForTheGivenDays() {
        List<String[]> got = new ArrayList<>();
        new Request<String[]>(context)
                .addListener(String[].class, (ClassListener<String[]>) data -> got.add(data))
                .hardCacheDay(7)
                .get(api("getIllegalApps"));
        MainLooper.idleUntil(() -> got.size() == 1);

        // Clearing memory leaves only the disk cache for the second request. The test expects that
        // answer straight away, with no idling, and finish as the first event with code -1.
        SoftCaches.removeAll();
        new Request<String[]>(context)
                .addListener(String[].class, (ClassListener<String[]>) data -> got.add(data))
                .addListener(finish())
                .hardCacheDay(7)
                .get(api("getIllegalApps"));

        assertEquals(2, got.size());
        assertEquals("com.example.cheat.engine", got.get(1)[0]);
        assertEquals("finish true -1", events.get(0));
        assertEquals(1, server.hits("api/getIllegalApps"));
        MShared store = new MShared(context, "m_request_cache", "m_request_cache", true);
        JsonObject entry = JsonParser.parseString(store.getString("all_caches")).getAsJsonArray().get(0).getAsJsonObject();
        // The stored time is an expiry. With 7 days requested, it must lie beyond now plus 6 days,
        // which is 518,400,000 ms.
        assertTrue(entry.get("time").getAsLong() > System.currentTimeMillis() + 6 * 24 * 3600 * 1000L);

        // allCacheRemove must also delete the entry stored under its own key, not just the list.
        Helper.allCacheRemove(context);
        assertNull(store.getString(entry.get("key").getAsString()));
    }

    @Test
    public void downloadWritesTheFileOnceAndReusesIt() throws Exception {
        List<File> files = new ArrayList<>();
        List<Boolean> fromDisk = new ArrayList<>();
        List<Integer> percents = new ArrayList<>();
        DownloadListener listener = recorder(percents, files, fromDisk);
        String url = server.base() + "/assets/chest.json";
        new Request<>(context, RequestConfig.DOWNLOAD).download(url, url, listener);
        MainLooper.idleUntil(() -> files.size() == 1);
        // No idling follows the second call, so reusing the existing file is expected to complete
        // at once. This gives fromDisk [false, true].
        new Request<>(context, RequestConfig.DOWNLOAD).download(url, url, listener);

        assertEquals(2, files.size());
        assertEquals(List.of(false, true), fromDisk);
        assertTrue(percents.contains(100));
        // The relative path assumes the test runs from the project root.
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/data/www/assets/chest.json").toPath())),
                new String(Files.readAllBytes(files.get(1).toPath())));
        assertEquals(1, server.hits("assets/chest.json"));
    }

    @Test
    public void aDownloadAnsweredWithout200IsNotTakenAsDone() {
        List<Integer> percents = new ArrayList<>();
        List<Boolean> fromDisk = new ArrayList<>();
        DownloadListener listener = recorder(percents, new ArrayList<>(), fromDisk);
        String url = server.base() + "/assets/chest.json";
        // The server answers 202 with a "{}" body. Progress still reaches 100%, but finishDownload
        // must not fire for it.
        server.answer("assets/chest.json", 202, "{}");
        new Request<>(context, RequestConfig.DOWNLOAD).download(url, "accepted", listener);
        MainLooper.idleUntil(() -> percents.contains(100));
        server.reset();
        new Request<>(context, RequestConfig.DOWNLOAD).download(url, "accepted", listener);

        // Only the second call reports a file, and it reports one fetched from the network. The
        // single hit counted after reset belongs to that second call.
        MainLooper.idleUntil(() -> fromDisk.size() == 1);
        assertEquals(List.of(false), fromDisk);
        assertEquals(1, server.hits("assets/chest.json"));
    }

    /** Records each progress percentage, each finished file and whether it came from disk. */
    private static DownloadListener recorder(List<Integer> percents, List<File> files, List<Boolean> fromDisk) {
        return new DownloadListener() {
            @Override
            public void progress(int percent, long totalSize, long bytesWritten) {
                percents.add(percent);
            }

            @Override
            public void finishDownload(File file, boolean fromExistingFile) {
                files.add(file);
                fromDisk.add(fromExistingFile);
            }
        };
    }

    @Test
    public void failuresReachTheFinishAndErrorListenersOnly() {
        List<Object> data = new ArrayList<>();
        RequestHelper.ErrorListener error = (title, message) -> events.add("error " + title);

        new Request<AccountControl>(context)
                .addListener(AccountControl.class, (ClassListener<AccountControl>) d -> data.add(d))
                .addListener(finish())
                .addListener(error)
                .get(api("noSuchEndpoint"));
        MainLooper.idleUntil(() -> events.size() == 2);
        // A 404 reports finish first and then the error titled "unknow_error", and no data reaches
        // the typed listener.
        assertEquals(List.of("finish false 404", "error unknow_error"), events);
        assertTrue(data.isEmpty());

        events.clear();
        // A 200 answer whose body the AccountControl conversion rejects.
        server.answer("api/accountControl", 200, "{\"login_with_pass\": 1}");
        new Request<AccountControl>(context)
                .addListener(AccountControl.class, (ClassListener<AccountControl>) d -> data.add(d))
                .addListener(finish())
                .addListener(error)
                .get(api("accountControl"));
        MainLooper.idleUntil(() -> events.size() == 2);
        // Here the order reverses: the conversion error comes before a successful finish, and no
        // data is delivered.
        assertEquals(List.of("error convert_data_error", "finish true 200"), events);
        assertTrue(data.isEmpty());
    }
}
