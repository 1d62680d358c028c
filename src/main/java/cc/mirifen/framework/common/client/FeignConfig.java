/*
 * Sets three Feign client settings as beans: retry policy, connection and read timeouts, and
 * logging level.
 */
package cc.mirifen.framework.common.client;

import feign.Logger;
import feign.Request;
import feign.Retryer;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignConfig {
    @Bean
    public Retryer feignRetryer() {
        // Waits 200 ms before retrying, with growing waits capped at 2000 ms; a limit of 2
        // attempts allows one retry after the first call.
        return new Retryer.Default(200, TimeUnit.SECONDS.toMillis(2), 2);
    }

    @Bean
    Request.Options feignOptions() {
        // Both connect and read timeouts are 10000 ms.
        return new Request.Options(10000, 10000);
    }

    @Bean
    public Logger.Level multipartLoggerLevel() {
        // FULL logs headers, bodies and metadata of requests and responses.
        return Logger.Level.FULL;
    }
}
