/*
 * Stand-in for the two outside HTTP services of erp-common: the U8 OpenAPI (U8Http) and the XiaoKe
 * open API (XiaoKeHttp). One JDK HttpServer (localhost:18082 under StartWithStubs) that
 * answers from the small data file stubs/data/u8-xiaoke.json (app credentials, users, records).
 * It issues tokens that live 7200 s and checks them on every data call; a new token replaces the
 * app's previous one.
 *   U8:     GET  /system/token?from_account&app_key&app_secret     -> {errcode 0, token:{id}}
 *           GET  /api/inventory/get?from_account&to_account&app_key&token&id  -> one inventory record
 *           POST /api/inventory/add?(same auth)  body {"inventory":{"code",...}} -> adds it (in memory)
 *           a wrong or replaced token: errcode 30012 "参数token不合法"; an expired one: 30011 "参数token已过期"
 *   XiaoKe: POST /cgi/corpAccessToken/get/V2 {appId,appSecret,permanentCode} -> corpAccessToken, corpId
 *           POST /cgi/user/getByMobile {corpAccessToken,corpId,mobile}     -> empList [the user]
 *           POST /cgi/crm/v2/data/get {corpAccessToken,corpId,currentOpenUserId,
 *                data:{dataObjectApiName,objectDataId}}                     -> data (the record)
 *           a wrong or replaced token: errorCode 20016 "corpAccessToken error"; an expired one: 20038;
 *           an unknown currentOpenUserId: errorCode 10006.
 * Other error codes (wrong app credentials, unknown record) are this stand-in's own.
 */
package cc.mirifen.stubs;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class U8XiaoKeStub {

    static final long TOKEN_SECONDS = 7200;

    private final JSONObject u8;
    private final JSONObject xiaoke;
    /** token -> expiry (epoch ms); one map per service, holding the current token only */
    private final Map<String, Long> u8Tokens = new ConcurrentHashMap<>();
    private final Map<String, Long> xiaokeTokens = new ConcurrentHashMap<>();

    U8XiaoKeStub(JSONObject data) {
        u8 = data.getJSONObject("u8");
        xiaoke = data.getJSONObject("xiaoke");
    }

    public static HttpServer start(int port) throws Exception {
        return StubHttp.serve(port, new U8XiaoKeStub((JSONObject) StubHttp.load("u8-xiaoke.json"))::handle);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubHttp.query(exchange);
        String body = StubHttp.body(exchange);
        JSONObject json = body.isBlank() ? new JSONObject() : JSON.parseObject(body);
        JSONObject answer = switch (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()) {
            case "GET /system/token" -> u8Token(q);
            case "GET /api/inventory/get" -> orElse(u8Check(q), () -> u8Inventory(q.get("id")));
            case "POST /api/inventory/add" -> orElse(u8Check(q), () -> u8Add(json.getJSONObject("inventory")));
            case "POST /cgi/corpAccessToken/get/V2" -> xiaokeToken(json);
            case "POST /cgi/user/getByMobile" -> orElse(xiaokeCheck(json), () -> xiaokeUser(json.getString("mobile")));
            case "POST /cgi/crm/v2/data/get" -> orElse(xiaokeCheck(json), () -> xiaokeData(json));
            default -> null;
        };
        if (answer == null) {
            StubHttp.reply(exchange, 404, JSONObject.of("message", "no such resource"));
        } else {
            StubHttp.reply(exchange, 200, answer);
        }
    }

    private static JSONObject orElse(JSONObject error, Supplier<JSONObject> ok) {
        return error != null ? error : ok.get();
    }

    private static String newToken(Map<String, Long> tokens) {
        tokens.clear();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        return token;
    }

    /** 0 valid, 1 unknown (wrong or replaced), 2 expired */
    private static int tokenState(Map<String, Long> tokens, String token) {
        Long expiry = token == null ? null : tokens.get(token);
        return expiry == null ? 1 : expiry < System.currentTimeMillis() ? 2 : 0;
    }

    // ---------------- U8 ----------------

    private static JSONObject u8Error(String code, String message) {
        return JSONObject.of("errcode", code, "errmsg", message);
    }

    private JSONObject u8Token(Map<String, String> q) {
        JSONObject app = u8.getJSONObject("app");
        if (!app.getString("from_account").equals(q.get("from_account")) || !app.getString("app_key").equals(q.get("app_key"))
                || !app.getString("app_secret").equals(q.get("app_secret"))) {
            return u8Error("40001", "from_account、app_key 或 app_secret 不正确");
        }
        JSONObject token = JSONObject.of("id", newToken(u8Tokens), "appKey", q.get("app_key"), "expiresIn", TOKEN_SECONDS);
        return JSONObject.of("errcode", "0", "errmsg", "", "token", token);
    }

    private JSONObject u8Check(Map<String, String> q) {
        JSONObject app = u8.getJSONObject("app");
        if (!app.getString("from_account").equals(q.get("from_account")) || !app.getString("to_account").equals(q.get("to_account"))
                || !app.getString("app_key").equals(q.get("app_key"))) {
            return u8Error("40002", "from_account、to_account 或 app_key 不正确");
        }
        return switch (tokenState(u8Tokens, q.get("token"))) {
            case 1 -> u8Error("30012", "参数token不合法");
            case 2 -> u8Error("30011", "参数token已过期");
            default -> null;
        };
    }

    private JSONObject u8Inventory(String code) {
        for (Object row : u8.getJSONArray("inventory")) {
            if (((JSONObject) row).getString("code").equals(code)) {
                return JSONObject.of("errcode", "0", "errmsg", "", "inventory", row);
            }
        }
        return u8Error("40401", "存货不存在: " + code);
    }

    private JSONObject u8Add(JSONObject inventory) {
        if (inventory == null || inventory.getString("code") == null || inventory.getString("code").isBlank()) {
            return u8Error("40003", "inventory.code 不能为空");
        }
        JSONArray rows = u8.getJSONArray("inventory");
        rows.removeIf(row -> ((JSONObject) row).getString("code").equals(inventory.getString("code")));
        rows.add(inventory);
        return JSONObject.of("errcode", "0", "errmsg", "", "id", inventory.getString("code"));
    }

    // ---------------- XiaoKe ----------------

    private static JSONObject xiaokeError(int code, String message) {
        return JSONObject.of("errorCode", code, "errorMessage", message);
    }

    private JSONObject xiaokeToken(JSONObject json) {
        JSONObject app = xiaoke.getJSONObject("app");
        for (String key : new String[] {"appId", "appSecret", "permanentCode"}) {
            if (!app.getString(key).equals(json.getString(key))) {
                return xiaokeError(40001, "appId, appSecret or permanentCode error");
            }
        }
        return JSONObject.of("errorCode", 0, "errorMessage", "success", "corpAccessToken", newToken(xiaokeTokens),
                "corpId", app.getString("corpId"), "expiresIn", TOKEN_SECONDS);
    }

    private JSONObject xiaokeCheck(JSONObject json) {
        if (!Objects.equals(xiaoke.getJSONObject("app").getString("corpId"), json.getString("corpId"))) {
            return xiaokeError(20016, "corpAccessToken error");
        }
        return switch (tokenState(xiaokeTokens, json.getString("corpAccessToken"))) {
            case 1 -> xiaokeError(20016, "corpAccessToken error");
            case 2 -> xiaokeError(20038, "corpAccessToken expired");
            default -> null;
        };
    }

    private JSONObject findUser(String field, String value) {
        for (Object user : xiaoke.getJSONArray("users")) {
            if (((JSONObject) user).getString(field).equals(value)) {
                return (JSONObject) user;
            }
        }
        return null;
    }

    private JSONObject xiaokeUser(String mobile) {
        JSONObject user = findUser("mobile", mobile);
        return user == null ? xiaokeError(40002, "no user with mobile " + mobile)
                : JSONObject.of("errorCode", 0, "errorMessage", "success", "empList", JSONArray.of(user));
    }

    private JSONObject xiaokeData(JSONObject json) {
        if (findUser("openUserId", json.getString("currentOpenUserId")) == null) {
            return xiaokeError(10006, "currentOpenUserId error");
        }
        JSONObject data = json.getJSONObject("data");
        JSONArray rows = data == null ? null : xiaoke.getJSONArray(data.getString("dataObjectApiName"));
        if (rows != null) {
            for (Object row : rows) {
                if (((JSONObject) row).getString("_id").equals(data.getString("objectDataId"))) {
                    return JSONObject.of("errorCode", 0, "errorMessage", "OK", "data", row);
                }
            }
        }
        return xiaokeError(40003, "no such object");
    }
}
