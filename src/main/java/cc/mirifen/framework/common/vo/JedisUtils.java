/*
 * Finds the display name of the current user. The user id comes from the "id" header, or from the
 * "userId_" parameter when that header is blank. getBaseUser(String) first reads Redis under a
 * prefixed key. On a miss it asks UserClient remotely and caches any non-blank answer for a day.
 * Each returned BaseUser starts with the system name, which stays when the id is blank or no name
 * is found. The static request() and response() methods reach the injected request and response
 * through the bean that GetBean returns.
 */
package cc.mirifen.framework.common.vo;

import cc.mirifen.framework.common.client.UserClient;
import cc.mirifen.erp.util.GetBean;
import cc.mirifen.erp.util.Redis;

import com.alibaba.fastjson2.JSONObject;

import io.micrometer.common.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JedisUtils {

    @Autowired
    HttpServletRequest httpServletRequest;

    @Autowired
    HttpServletResponse httpServletResponse;
    private static Logger log = LoggerFactory.getLogger("JedisUtils");

    /**
     * Each full key is this prefix plus the id, so id 42 gives "JedisUtils-userId-42".
     */
    private static String redisKey =  "JedisUtils-userId-";
    public static BaseUser getBaseUser(HttpServletRequest request) {

        // A non-blank header takes priority over the request parameter, which may be absent.
        String id = StringUtils.isBlank(request.getHeader("id")) ? request.getParameter("userId_") : request.getHeader("id");
        log.info("user_id ={}", id);
        return getBaseUser(id);
    }

    public HttpServletRequest getRequest() {
        return request();
    }

    public static BaseUser getBaseUser() {
        try {
            // If getting the bean or its request throws, the error is swallowed and the lookup
            // falls back to a blank id, which returns the system user.
            return getBaseUser(GetBean.getBean(JedisUtils.class).getRequest());
        } catch (Exception e) {
        }
        return getBaseUser("");
    }


    public static BaseUser  getBaseUser(String id) {
        log.info("user_id ={}", id);
        BaseUser baseUser = new BaseUser();
        baseUser.setUserName("SYS-系统");
        baseUser.setEmployeeName("SYS-系统");
        if (StringUtils.isNotBlank(id)) {

            Object obj = Redis.redis().opsForValue().get(redisKey + id);
            if(obj != null){
                // On a cache hit, the cached string becomes both the user name and the employee
                // name.
                baseUser.setUserName(obj.toString());
                baseUser.setEmployeeName(obj.toString());
            }else {
                log.info("获取用户信息 id：{}", id);
                UserClient userClient = GetBean.getBean(UserClient.class);
                log.info("调用远程服务获取用户信息 UserClient {} ",userClient );
                // The remote call happens only on a cache miss. A blank or null answer is not
                // cached, so the next lookup for that id calls the service again.
                BaseJsonVo<String> jsonVo = userClient.getUserNickName(id);
                log.info("调用远程服务获取用户信息 BaseJsonVo {} ",JSONObject.toJSONString(jsonVo));

                if (jsonVo != null && StringUtils.isNotBlank(jsonVo.getValue())) {
                    baseUser.setUserName(jsonVo.getValue());
                    baseUser.setEmployeeName(jsonVo.getValue());

                    // 24*60*60 = 86400 seconds, so the cached name expires one day after it is
                    // written.
                    Redis.redis().opsForValue().set(redisKey + id,  jsonVo.getValue(), 24*60*60, TimeUnit.SECONDS);
                }
            }
        }

        return  baseUser;
    }

    public HttpServletRequest getHttpServletRequest() {
        return httpServletRequest;
    }

    public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
        this.httpServletRequest = httpServletRequest;
    }

    /**
     * A static method cannot use the injected fields, so it goes through the Spring-managed
     * JedisUtils instance instead.
     */
    public static HttpServletRequest request() {
        return GetBean.getBean(JedisUtils.class).getHttpServletRequest();
    }

    public static HttpServletResponse response() {
        return GetBean.getBean(JedisUtils.class).getHttpServletResponse();
    }

    public HttpServletResponse getHttpServletResponse() {
        return httpServletResponse;
    }

    public void setHttpServletResponse(HttpServletResponse httpServletResponse) {
        this.httpServletResponse = httpServletResponse;
    }


}
