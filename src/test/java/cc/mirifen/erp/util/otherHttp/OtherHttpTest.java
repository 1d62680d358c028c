package cc.mirifen.erp.util.otherHttp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.util.Redis;
import cc.mirifen.erp.util.otherHttp.entity.U8HttpParam;
import cc.mirifen.stubs.U8XiaoKeStub;

import com.alibaba.fastjson2.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

class OtherHttpTest extends ErpTestBase {

    @Value("${xiaoke.baseUrl}")
    String xiaoke;

    static U8HttpParam get(String id) {
        return new U8HttpParam("api/inventory/get", U8HttpParam.GET_HTRTP, Map.of("id", id), null);
    }

    @Test
    void u8BadTokenIsRefreshedThenGetAndPostPass() {
        Redis.redis().opsForValue().set("redisTokenKeyU8", "T6-bad");
        assertEquals("30012", JSONObject.parseObject(U8Http.operationU8Datas(get("M001"))).getString("errcode"));
        assertNotEquals("T6-bad", Redis.redis().opsForValue().get("redisTokenKeyU8"));
        JSONObject got = JSONObject.parseObject(U8Http.operationU8Datas(get("M001")));
        assertEquals("纯牛奶 250ml", got.getJSONObject("inventory").getString("name"));
        JSONObject body = JSONObject.of("inventory", JSONObject.of("code", "T6-M1", "name", "T6 奶酪"));
        JSONObject added = U8Http.operationU8JsonDatas(new U8HttpParam("api/inventory/add", U8HttpParam.POST_HTRTP, null, body));
        assertEquals("0 T6-M1", added.getString("errcode") + " " + added.getString("id"));
    }

    @Test
    void u8ParamErrorsAnswer500AndSendNothing() {
        U8HttpParam getWithBody = new U8HttpParam("api/inventory/get", U8HttpParam.GET_HTRTP, null, JSONObject.of("id", "M001"));
        assertEquals("{\"errcode\":500,\"errmsg\":\" GET 请求请 给 paramsUrl 赋值 ,参考U8 文档接口\"}", U8Http.operationU8Datas(getWithBody));
        U8HttpParam postWithoutBody = new U8HttpParam("api/inventory/add", U8HttpParam.POST_HTRTP, Map.of("id", "M001"), new JSONObject());
        assertEquals("{\"errcode\":500,\"errmsg\":\" POST 请求请 给 paramsBody 赋值,参考U8 文档接口\"}", U8Http.operationU8Datas(postWithoutBody));
        assertEquals(500, U8Http.operationU8JsonDatas(null).getIntValue("errcode"));
        assertEquals("{\"errcode\":500,\"errmsg\":\" 请求参数 为空\"}", U8Http.operationU8Datas(null));
    }

    JSONObject account() {
        JSONObject body = JSONObject.of("data", JSONObject.of("dataObjectApiName", "AccountObj", "objectDataId", "A001"));
        return XiaoKeHttp.openXiaoKeApi(xiaoke + "/cgi/crm/v2/data/get", body);
    }

    @Test
    void xiaokeFetchesTokenAndUserThenCallsAndLooksUpByMobile() {
        Redis.redis().delete(List.of("xiaoke_token_key", "xiaoke_openUserIdIdKey_key"));
        JSONObject body = JSONObject.of("data", JSONObject.of("dataObjectApiName", "AccountObj", "objectDataId", "A001"));
        JSONObject got = XiaoKeHttp.openXiaoKeApi(xiaoke + "/cgi/crm/v2/data/get", body);
        assertEquals("北京客户一 FSUID_1001", got.getJSONObject("data").getString("name") + " " + body.getString("currentOpenUserId"));
        assertEquals("FSUID_1002", XiaoKeHttp.getUserIdByMobleFromXiaoke(xiaoke + "/cgi/user/getByMobile", "mobile", "13800000002"));
    }

    @Test
    void xiaokeBadTokenOrUserIsRefreshedAndTheNextCallPasses() {
        Redis.redis().opsForValue().set("xiaoke_token_key", JSONObject.of("corpAccessToken", "T6-bad", "corpId", "FSCID_erp"));
        Redis.redis().opsForValue().set("xiaoke_openUserIdIdKey_key", "FSUID_1001");
        assertEquals(20016, account().getIntValue("errorCode"));
        assertEquals(0, account().getIntValue("errorCode"));
        Redis.redis().opsForValue().set("xiaoke_openUserIdIdKey_key", "T6-bad-user");
        assertEquals(10006, account().getIntValue("errorCode"));
        assertEquals(0, account().getIntValue("errorCode"));
    }

    @Test
    void xiaokeFailedRequestsGiveNull() throws Exception {
        Redis.redis().delete(List.of("xiaoke_token_key", "xiaoke_openUserIdIdKey_key"));
        JSONObject body = JSONObject.of("data", JSONObject.of("dataObjectApiName", "AccountObj", "objectDataId", "A001"));
        // an unknown resource answers 404, then the whole service is down
        assertNull(XiaoKeHttp.openXiaoKeApi(xiaoke + "/cgi/crm/v2/none", body));
        assertNull(XiaoKeHttp.getUserIdByMobleFromXiaoke(xiaoke + "/cgi/user/none", "mobile", "13800000002"));
        u8XiaoKe.stop(0);
        try {
            Redis.redis().delete("xiaoke_openUserIdIdKey_key");
            assertNull(account());
            Redis.redis().delete("xiaoke_token_key");
            assertNull(account());
        } finally {
            u8XiaoKe = U8XiaoKeStub.start(U8_XIAOKE_PORT);
        }
    }
}
