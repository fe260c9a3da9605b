/*
 * Robolectric tests that drive AppConfig, ServerApi and CategoryLoader against the one shared stub
 * server and check the message codes they post. Every msg.what a Handler receives on the main
 * looper is recorded in messages. request() turns one asynchronous call into the first code that
 * arrives. To fake a server that never answers, two tests point the picture.server system property
 * at an unresolvable host and put it back in a finally block.
 */
package com.velvivia.showimage.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubserver.Stubs.waitFor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvivia.showimage.db.WeiboItemDao;
import com.velvivia.showimage.domain.WeiboItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.Stubs;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    /**
     * Stubs.server() runs while the test instance is built, before setUp, so whatever properties
     * it sets are already in place when AppConfig is created.
     */
    private final StubServer stub = Stubs.server();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> messages = new ArrayList<>();
    private AppConfig config;

    @Before
    public void setUp() {
        // The callback returns the result of List.add, which is always true, so every message
        // counts as handled here.
        config = AppConfig.getInstance(context, new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what)));
        config.init();
    }

    /**
     * Reads alternating keys and values: params("cId", "c1", "page", "9") gives {cId=c1, page=9}.
     * A repeated key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static HashMap params(String... keysAndValues) {
        HashMap map = new HashMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private int request(int type, HashMap params, int successWhat) throws InterruptedException {
        // Cleared first so a message left from setUp or an earlier call is not taken as this
        // call's answer. Only the first code that arrives is returned.
        messages.clear();
        config.request(type, params, successWhat);
        waitFor(() -> !messages.isEmpty());
        return messages.get(0);
    }

    @Test
    public void registerStoresTheUidGivenWithTheDeviceInfo() {
        String server = System.getProperty("picture.server");
        // A host under the .invalid top-level domain never resolves, so the call fails before
        // reaching any server.
        System.setProperty("picture.server", "http://no-such-host.invalid/core/entry");
        try {
            assertFalse(ServerApi.ensureRegistered()); // no answer is no registration
        } finally {
            System.setProperty("picture.server", server);
        }
        assertTrue(ServerApi.ensureRegistered());
        // The default "-1" is never a stub uid, because the stub hands out uids from 1001 upward,
        // so a missing uid fails the next assertion.
        String uid = context.getSharedPreferences("PhoneInfo", Context.MODE_PRIVATE).getString("uid", "-1");
        assertTrue(stub.pictures.registered.containsKey(uid));
        assertEquals(android.os.Build.MODEL, stub.pictures.registered.get(uid).optString("ua"));
    }

    @Test
    public void failuresMapToTheirMessages() throws Exception {
        // "nothing" does not match the stub's c-plus-digits pattern, so it answers with an error
        // object.
        assertEquals(989, request(13, params("cId", "nothing"), 0)); // an error reply
        // The stub has 25 sets per category, so page 9 starts past the last one for any page size
        // of 4 or more.
        assertEquals(110, request(13, params("cId", "c1", "page", "9"), 0)); // an empty page
        String server = System.getProperty("picture.server");
        System.setProperty("picture.server", "http://no-such-host.invalid/core/entry");
        try {
            assertEquals(898, request(13, params("cId", "c1"), 0));
        } finally {
            System.setProperty("picture.server", server);
        }
    }

    @Test
    public void columnGridGetsTheSeededColumnsWithTheirIcons() throws Exception {
        WeiboItemDao dao = new WeiboItemDao(context);
        for (WeiboItem item : FileUtil2.parseColumns(context.getAssets().open("wb_columns.xml"))) {
            dao.insert(item);
        }
        dao.deleteByName("汽车"); // one fewer column than icons
        CategoryLoader loader = new CategoryLoader(context, new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what)));
        loader.start();
        waitFor(() -> !messages.isEmpty());
        assertEquals(Integer.valueOf(100), messages.get(0));
        assertEquals(19, loader.getCategories().size());
        // The first column's getPosition is compared with a drawable id, so the loader keeps each
        // column's icon resource there.
        assertEquals(com.velvivia.showimage.R.drawable.hcsy, ((WeiboItem) loader.getCategories().get(0)).getPosition());
    }
}
