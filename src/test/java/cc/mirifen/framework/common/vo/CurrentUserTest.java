package cc.mirifen.framework.common.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.mirifen.ErpTestBase;
import cc.mirifen.erp.domain.common.domain.UserDo;
import cc.mirifen.erp.domain.common.domain.UserWebDo;
import cc.mirifen.erp.util.GetBean;
import cc.mirifen.erp.util.Redis;
import cc.mirifen.framework.common.client.UserClient;
import cc.mirifen.stubs.BaseServiceStub;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

class CurrentUserTest extends ErpTestBase {

    static final String KEY = "JedisUtils-userId-";

    /** The base service under a mixed-case name: it is found once the name is lower-cased. */
    @FeignClient(name = "Mirifen-BaseService", contextId = "MixedCaseClient")
    interface MixedCaseClient {
        @RequestMapping(value = "/user/getUserNickName", method = RequestMethod.POST)
        BaseJsonVo<String> getUserNickName(@RequestParam(value = "userId") String userId);
    }

    @Autowired
    MixedCaseClient mixedCaseClient;

    @BeforeEach
    void forgetCachedNames() {
        Redis.redis().delete(List.of(KEY + "u1001", KEY + "u1002"));
    }

    @Test
    void headerIdBeforeParameterThenRedisThenBaseService() {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("userId_", "u1002");
        assertEquals("李四", JedisUtils.getBaseUser(request).getUserName());
        request.addHeader("id", "u1001");
        assertEquals("张三", JedisUtils.getBaseUser(request).getEmployeeName());
        long ttl = Redis.redis().getExpire(KEY + "u1001");
        assertTrue(ttl > 86000 && ttl <= 86400, "cached a day: " + ttl);
        Redis.redis().opsForValue().set(KEY + "T6-U1", "T6-名", Duration.ofMinutes(1));
        assertEquals("T6-名", JedisUtils.getBaseUser("T6-U1").getUserName());
        assertEquals("SYS-系统", JedisUtils.getBaseUser("T6-NOBODY").getUserName());
    }

    @Test
    void userNameIsSystemOutsideARequest() {
        assertEquals("SYS-系统", UserWebDo.getUserName());
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("id", "u1001");
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        try {
            assertEquals("张三", UserWebDo.getUserName());
        } finally {
            RequestContextHolder.resetRequestAttributes();
        }
    }

    @Test
    void userDoGivesNickNameOrEmpty() {
        assertEquals("王五", UserDo.id("u1003"));
        assertEquals("", UserDo.id("T6-NOBODY"));
    }

    @Test
    void clientWithAMixedCaseNameReachesTheBaseService() {
        assertEquals("张三", mixedCaseClient.getUserNickName("u1001").getValue());
    }

    @Test
    void fallbackAnswersWhileTheBaseServiceIsDown() throws Exception {
        baseService.stop(0);
        try {
            assertNull(GetBean.getBean(UserClient.class).getUserNickName("u1002"));
            assertEquals("SYS-系统", JedisUtils.getBaseUser("u1002").getUserName());
            assertEquals("", UserDo.id("u1002"));
        } finally {
            baseService = BaseServiceStub.start(BASE_SERVICE_PORT);
        }
    }
}
