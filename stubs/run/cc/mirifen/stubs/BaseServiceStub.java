/*
 * Stand-in for the base service (Feign name mirifen-baseservice) that erp-common's UserClient
 * calls: POST /user/getUserNickName?userId= answers BaseJsonVo JSON from the small data file
 * stubs/data/users.json - status 200 with the user's nick name, status 500 for an unknown id.
 * Any other path or method gets HTTP 404/405. StartWithStubs runs it on localhost:18081.
 */
package cc.mirifen.stubs;

import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.Map;

public class BaseServiceStub {

    public static HttpServer start(int port) throws Exception {
        Map<String, String> nickNames = new HashMap<>();
        for (Object user : ((JSONObject) StubHttp.load("users.json")).getJSONArray("users")) {
            nickNames.put(((JSONObject) user).getString("id"), ((JSONObject) user).getString("nickName"));
        }
        return StubHttp.serve(port, exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/user/getUserNickName")) {
                StubHttp.reply(exchange, 404, BaseJsonVo.error("not found"));
            } else if (!exchange.getRequestMethod().equals("POST")) {
                StubHttp.reply(exchange, 405, BaseJsonVo.error("POST only"));
            } else {
                String name = nickNames.get(StubHttp.query(exchange).get("userId"));
                StubHttp.reply(exchange, 200, name != null ? BaseJsonVo.success(name) : BaseJsonVo.error("用户不存在"));
            }
        });
    }
}
