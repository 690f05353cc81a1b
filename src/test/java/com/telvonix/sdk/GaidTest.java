/*
 * Checks, under Robolectric with the TestGame harness, that the advertising-id plugin answers
 * every caller with one shared id when Play services are installed, and with an empty id when they
 * are not.
 */
package com.telvonix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telvonix.sdk.facade.IOaid;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GaidTest {
    private TestGame game;

    @After
    public void tearDown() throws Exception {
        game.stop();
        TestGame.forget(Class.forName("com.telvonix.sdk.oaid.GAIDSDK"));
    }

    @Test
    public void oneLookupGivesTheAdvertisingIdToEveryCaller() {
        // The Play services package is installed before the game starts; the second test starts
        // without it.
        TestGame.install("com.google.android.gms");
        game = TestGame.start();
        IOaid oaid = TPFSdk.getInstance().getPlugin(IOaid.class);
        List<String> ids = new CopyOnWriteArrayList<>();

        oaid.getOAID(ids::add);
        oaid.getOAID(ids::add);
        TestGame.waitFor("two ids", () -> ids.size() == 2);
        // There is no wait after the third lookup, so the size check right after it needs the
        // cached id delivered before getOAID returns.
        oaid.getOAID(ids::add);

        assertEquals(3, ids.size());
        assertFalse(ids.get(0).isEmpty());
        assertEquals(ids.get(0), ids.get(1));
        assertEquals(ids.get(0), ids.get(2));
    }

    @Test
    public void withoutPlayServicesTheIdIsEmpty() {
        game = TestGame.start();
        List<String> ids = new CopyOnWriteArrayList<>();

        TPFSdk.getInstance().getPlugin(IOaid.class).getOAID(ids::add);

        // The callback still arrives exactly once, so the wait ends, and its value is asserted to
        // be empty.
        TestGame.waitFor("the id", () -> ids.size() == 1);
        assertEquals("", ids.get(0));
    }
}
