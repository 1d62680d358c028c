package cc.mirifen.framework.common.client.fallback;

import cc.mirifen.framework.common.client.UserClient;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

@Component
public class UserClientFallback implements FallbackFactory<UserClient> {
    Logger log = LoggerFactory.getLogger(this.getClass());
    @Override
    public UserClient create(Throwable throwable) {
        // A new anonymous client is built for each failure passed to create.
        return new UserClient() {
            @Override
            public BaseJsonVo<String> getUserNickName(String userId) {
                log.error("调用远程服务失败 UserClient");
                // Callers of getUserNickName get null on failure, so they must check for it before
                // reading the result.
                return null;
            }
        };
    }
}
