/*
 * Declares a Feign client for the service registered as "mirifen-baseservice", using FeignConfig's
 * retry, timeout and logging beans. Failed calls go to UserClientFallback's factory instead of
 * throwing to the caller.
 */
package cc.mirifen.framework.common.client;

import cc.mirifen.framework.common.client.fallback.UserClientFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Service
@FeignClient(name = "mirifen-baseservice",fallbackFactory = UserClientFallback.class,configuration = FeignConfig.class)
public interface UserClient {

    /**
     * Sends a POST to /user/getUserNickName with userId as a request parameter and maps the reply
     * to a BaseJsonVo of String.
     */
    @RequestMapping(value = "/user/getUserNickName",method = RequestMethod.POST)
    BaseJsonVo<String> getUserNickName(@RequestParam(value = "userId") String userId);
}
