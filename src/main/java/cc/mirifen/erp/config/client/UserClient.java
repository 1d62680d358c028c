/*
 * Declares the remote user-name lookup as an interface, and Spring Cloud Feign builds the
 * implementation that calls the named service.
 */
package cc.mirifen.erp.config.client;

import cc.mirifen.erp.config.client.fallback.UserClientFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Feign client for mirifen-baseservice. When a call fails, UserClientFallback builds the reply.
 */
@Component
@FeignClient(name = "mirifen-baseservice",fallbackFactory = UserClientFallback.class)
public interface UserClient {


    /**
     * Sends userId as a request parameter of a POST and reads the reply as a BaseJsonVo holding a
     * string.
     */
    @RequestMapping(value = "/user/getUserNickName", method = RequestMethod.POST)
    BaseJsonVo<String> getUserNickName(@RequestParam("userId") String userId);
}
