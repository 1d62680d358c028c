/*
 * Gives Feign a fallback UserClient for failed remote calls: each failure gets a new anonymous
 * client whose getUserNickName logs an error.
 */
package cc.mirifen.erp.config.client.fallback;

import cc.mirifen.erp.config.client.UserClient;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UserClientFallback implements FallbackFactory<UserClient> {

    Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public UserClient create(Throwable throwable) {
        return new UserClient() {
            @Override
            public BaseJsonVo<String> getUserNickName(String userId) {
                log.error("调用远程服务失败 UserClient");
                // Callers get null instead of a response object, so they must check for it.
                return null;
            }
        };
    }
}
