/*
 * Sends a BaseNewProxyRequest for one module and method to a GameServerStub and records each
 * callback as a line of text. post builds an anonymous request whose url and params the test
 * controls, then waits until a new outcome arrives. Tests can therefore post one request after
 * another and read the outcomes in order.
 */
package com.telvonix.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvonix.sdk.TestGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.GameServerStub;

@RunWith(RobolectricTestRunner.class)
public class BaseNewProxyRequestTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server and outcome list.
     */
    private final GameServerStub server = GameServerStub.start(0, TestGame.SAMPLE_DATA);
    private final List<String> outcomes = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        server.stop();
    }

    private void post(String url) {
        // Counting from the size before posting lets one test wait for each of several outcomes in
        // turn.
        int before = outcomes.size();
        new BaseNewProxyRequest("getCustomerServiceInfoForClient", "srv-server") {
            @Override
            protected void getReqBody(JSONArray params) {
                // A single params object with appId 7, which the test reads back from the recorded
                // request.
                params.put(new JSONObject(java.util.Map.of("appId", 7)));
            }

            @Override
            protected String url() {
                return url;
            }

            @Override
            protected TPFHttpCallback callback() {
                return new TPFHttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        outcomes.add("success " + result);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        outcomes.add("failure " + code);
                    }
                };
            }
        }.post();
        TestGame.waitFor("an outcome", () -> outcomes.size() > before);
    }

    @Test
    public void postsModuleMethodAndParamsAndHandsOnTheReply() throws Exception {
        post(server.url() + "/jsonMsgCheckSign");

        JSONObject sent = new JSONObject(server.requests().get(0));
        assertEquals("srv-server", sent.getString("module"));
        assertEquals("getCustomerServiceInfoForClient", sent.getString("method"));
        assertEquals(7, sent.getJSONArray("params").getJSONObject(0).getInt("appId"));
        // The reply body is handed on unchanged; the sample server's reply starts with code 0.
        assertTrue(outcomes.get(0), outcomes.get(0).startsWith("success {\"code\":0"));
    }

    @Test
    public void failsWithTheHttpStatusOrMinusOneWithoutServer() {
        post(server.url() + "/unknown");
        // The stopped server's URL is reused, so the second post can't connect and fails with -1,
        // after the 404 for the unknown path.
        server.stop();
        post(server.url() + "/jsonMsgCheckSign");

        assertEquals("[failure 404, failure -1]", outcomes.toString());
    }
}
