// Stand-in for the game's server (the TPF proxy): answers POST /jsonMsgCheckSign with the body that
// BaseNewProxyRequest sends ({"module","method","params":[{...}]}), from a JSON data file (sample:
// game-server-data.json beside it). Every reply is {"code":0,"msg":"","msgContent":"<JSON text>"},
// msgContent in the shape its caller parses. A request without appId, or a data section holding
// "fail": true (optional "code", "msg"), answers a failure in that shape. Unknown method/module: 404.
// Users (keyed by the kid of the login's sdkLoginDetail) change in memory only.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GameServerStub {
    private final HttpServer server;
    private final JsonObject data;
    private final List<String> requests = new ArrayList<>();
    private int nextUserId = 100001;

    private GameServerStub(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    public static GameServerStub start(int port, File dataFile) {
        try {
            JsonObject data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            GameServerStub stub = new GameServerStub(http, data);
            http.createContext("/", stub::handle);
            http.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The raw bodies of the requests received so far, oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    private void handle(HttpExchange ex) throws IOException {
        int status = 404;
        String reply = "";
        if ("/jsonMsgCheckSign".equals(ex.getRequestURI().getPath()) && "POST".equals(ex.getRequestMethod())) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                requests.add(body);
                try {
                    JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                    JsonObject p = req.getAsJsonArray("params").get(0).getAsJsonObject();
                    String content = answer(str(req, "module") + "/" + str(req, "method"), p);
                    if (content != null) {
                        reply = obj("code", 0, "msg", "", "msgContent", content).toString();
                        status = 200;
                    }
                } catch (RuntimeException e) {
                    status = 400;
                    reply = String.valueOf(e);
                }
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
        ex.close();
    }

    /** msgContent for a request, or null when no such method lives in that module. */
    private String answer(String call, JsonObject p) {
        switch (call) {
            case "srv-server/getSdkConfig": return sdkConfig(p);
            case "srv-server/getCustomerServiceInfoForClient": return customerService(p);
            case "share-client-server/getChannelShareStatusForClient": return share(p, "shareStatus");
            case "share-client-server/getShareInfoForClient": return share(p, "shareInfo");
            case "share-client-server/getPositionInfoForClient": return share(p, "positionInfo");
            case "share-client-server/getPictureUrlClient": return share(p, "pictureUrl");
            case "tpf-ugc-server/getVideoRecommend": return videoRecommend(p);
            case "login-server/checkLogin": return checkLogin(p);
            case "login-server/applyCloseAccount": return closeAccount(p, 2);
            case "login-server/revokeCloseAccount": return closeAccount(p, 0);
            default: return null;
        }
    }

    /** A JSON object of key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) {
                o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : new Gson().toJsonTree(v));
            }
        }
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private JsonObject section(String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** {code,msg} of a failure: no appId in the request, or the section missing or marked failing; else null. */
    private static JsonObject check(JsonObject p, JsonObject sec, String name) {
        if (str(p, "appId") == null || str(p, "appId").isEmpty()) {
            return obj("code", 400, "msg", "appId is required");
        } else if (sec == null) {
            return obj("code", 1, "msg", "no " + name + " data");
        } else if (sec.has("fail") && sec.get("fail").getAsBoolean()) {
            Object code = sec.has("code") ? sec.get("code") : 1;
            return obj("code", code, "msg", sec.has("msg") ? sec.get("msg") : name + " failed");
        }
        return null;
    }

    /** {"result":{"code","msg"},"data":{"props":[{"name","value"}]}} */
    private String sdkConfig(JsonObject p) {
        JsonObject sec = section("sdkConfig");
        JsonObject fail = check(p, sec, "sdkConfig");
        if (fail != null) {
            return obj("result", fail).toString();
        }
        JsonElement props = sec.has("props") ? sec.get("props") : new JsonArray();
        return obj("result", obj("code", 0, "msg", ""), "data", obj("props", props)).toString();
    }

    /** {"result":"<{code,msg}>","data":"<{customerServiceUrl,active}>"} (JSON inside strings) */
    private String customerService(JsonObject p) {
        JsonObject sec = section("customerService");
        JsonObject fail = check(p, sec, "customerService");
        if (fail != null) {
            return obj("result", fail.toString()).toString();
        }
        JsonObject d = obj("customerServiceUrl", sec.get("customerServiceUrl"), "active", sec.get("active"));
        return obj("result", obj("code", 0, "msg", "").toString(), "data", d.toString()).toString();
    }

    /** {"code","msg","data"}: the share status section, or the section's entry for the request's sceneId. */
    private String share(JsonObject p, String name) {
        JsonObject sec = section(name);
        JsonObject fail = check(p, sec, name);
        if (fail != null) {
            return fail.toString();
        }
        String scene = str(p, "sceneId");
        JsonElement d = name.equals("shareStatus") ? sec : scene == null ? null : sec.get(scene);
        if (d == null) {
            return obj("code", 2, "msg", "no " + name + " for scene " + scene).toString();
        }
        return obj("code", 0, "msg", "", "data", name.equals("pictureUrl") ? obj("pictureUrl", d) : d).toString();
    }

    /** {"meta":{"errorCode","errorMsg"},"mediaPlatformList":[platform + its videoInfoList]}: platforms with videos */
    private String videoRecommend(JsonObject p) {
        JsonObject sec = section("videoRecommend");
        JsonObject fail = check(p, sec, "videoRecommend");
        if (fail != null) {
            return obj("meta", obj("errorCode", fail.get("code"), "errorMsg", fail.get("msg"))).toString();
        }
        JsonArray list = new JsonArray();
        JsonObject videos = sec.has("videos") ? sec.getAsJsonObject("videos") : new JsonObject();
        for (JsonElement e : sec.has("platforms") ? sec.getAsJsonArray("platforms") : new JsonArray()) {
            JsonObject plat = e.getAsJsonObject().deepCopy();
            JsonElement v = videos.get(str(plat, "mediaId"));
            if (v != null && v.isJsonArray() && v.getAsJsonArray().size() > 0) {
                plat.add("videoInfoList", v);
                list.add(plat);
            }
        }
        return obj("meta", obj("errorCode", 0, "errorMsg", ""), "mediaPlatformList", list).toString();
    }

    /** login-server replies: {"meta":{"errCode","errMsg"},"data":{...}} */
    private static String login(Object errCode, Object errMsg, JsonObject data) {
        return obj("meta", obj("errCode", errCode, "errMsg", errMsg), "data", data).toString();
    }

    private JsonObject users() {
        if (section("users") == null) {
            data.add("users", new JsonObject());
        }
        return section("users");
    }

    /** Finds the user by kid or makes a new one; then banned (15102), frozen (15016) or passed. */
    private String checkLogin(JsonObject p) {
        JsonObject fail = check(p, users(), "checkLogin");
        if (fail != null) {
            return login(fail.get("code"), fail.get("msg"), null);
        }
        String kid = null, macKey = null;
        try {
            JsonObject d = JsonParser.parseString(str(p, "sdkLoginDetail")).getAsJsonObject();
            kid = str(d, "kid");
            macKey = str(d, "macKey");
        } catch (RuntimeException ignored) {
        }
        if (kid == null || macKey == null) {
            return login(400, "sdkLoginDetail needs kid and macKey", null);
        }
        JsonObject user = users().has(kid) ? users().getAsJsonObject(kid) : null;
        boolean created = user == null;
        if (created) {
            user = obj("id", String.valueOf(nextUserId++), "macKey", macKey);
            users().add(kid, user);
        } else if (user.has("macKey") && !macKey.equals(str(user, "macKey"))) {
            return login(401, "macKey does not match", null);
        }
        if (!user.has("bearerToken")) {
            user.addProperty("bearerToken", UUID.randomUUID().toString());
        }
        int deleteStatus = user.has("deleteStatus") ? user.get("deleteStatus").getAsInt() : 0;
        JsonObject sd = obj("bearerToken", user.get("bearerToken"), "serverTime", System.currentTimeMillis(),
                "deleteStatus", deleteStatus);
        if (user.has("ban")) {
            JsonObject ban = user.getAsJsonObject("ban");
            sd.add("id", user.get("id"));
            sd.add("startTime", ban.get("startTime"));
            sd.add("endTime", ban.get("endTime"));
            JsonObject reason = obj("lockType", ban.get("lockType"), "lockReason", ban.get("lockReason"));
            sd.addProperty("reason", reason.toString());
            return login(15102, "account banned", obj("serverData", sd));
        }
        sd.addProperty("deleteTimeMillis", user.has("deleteTimeMillis") ? user.get("deleteTimeMillis").getAsLong() : 0);
        if (deleteStatus == 3) {
            return login(15016, "account closed, frozen period", obj("serverData", sd));
        }
        sd.add("id", user.get("id"));
        sd.addProperty("token", UUID.randomUUID().toString());
        sd.addProperty("extension", "{}");
        sd.addProperty("newFlg", created);
        return login(0, "", obj("serverData", sd, "proxyData", section("proxyData")));
    }

    /** Sets the delete status of the user holding params.bearerToken: 2 applies (calm period), 0 revokes. */
    private String closeAccount(JsonObject p, int status) {
        String bearer = str(p, "bearerToken");
        JsonObject user = null;
        for (Map.Entry<String, JsonElement> e : users().entrySet()) {
            JsonObject u = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject() : null;
            if (u != null && bearer != null && bearer.equals(str(u, "bearerToken"))) {
                user = u;
            }
        }
        if (user == null) {
            return login(401, "unknown bearer token", null);
        } else if (user.has("deleteStatus") && user.get("deleteStatus").getAsInt() == 3) {
            return login(15016, "account closed, frozen period", null);
        }
        long calm = data.has("calmPeriodMillis") ? data.get("calmPeriodMillis").getAsLong() : 7 * 86400000L;
        long when = status == 2 ? System.currentTimeMillis() + calm : 0;
        JsonObject d = obj("deleteStatus", status, "deleteTimeMillis", when);
        user.add("deleteStatus", d.get("deleteStatus"));
        user.add("deleteTimeMillis", d.get("deleteTimeMillis"));
        return login(0, "", d);
    }

    public static void main(String[] args) {
        File file = new File(args.length > 1 ? args[1] : "stubs/stubserver/game-server-data.json");
        GameServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8990, file);
        System.out.println("game server stand-in at " + stub.url() + " with " + file);
    }
}
