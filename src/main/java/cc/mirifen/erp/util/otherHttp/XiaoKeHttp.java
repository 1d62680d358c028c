/*
 * Posts JSON requests to a remote open API and fills each request with an access token, corpId and
 * user id kept in Redis. xiaoKeApi first adds these fields through buildTokenAndCorpId, then sends
 * the body through operationByPost and getRequstData. chekResult then reads the error codes and
 * refreshes the cached token or user id. After a refresh the call waits one second and returns the
 * failed result without resending it. The token and user id share one Redis lifetime value of
 * 7200000. The static wrappers reach the Spring bean through GetBean, so the injected Redis helper
 * and configuration are available to them.
 */
package cc.mirifen.erp.util.otherHttp;

import cc.mirifen.erp.util.GetBean;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class XiaoKeHttp {

    private static Logger log = LoggerFactory.getLogger(XiaoKeHttp.class);

    @Autowired
    private RedisCacheUtil redisCacheUtil;
    /**
     * Each xiaoke property falls back to the literal "1" when unset, so requests still go out
     * using that value.
     */
    @Value("${xiaoke.appId:1}")
    private String appId;
    @Value("${xiaoke.appSecret:1}")
    private String appSecret;
    @Value("${xiaoke.permanentCode:1}")
    private String permanentCode;

    /**
     * Sent as the mobile field of the getByMobile lookup, whose first match gives the openUserId.
     */
    @Value("${xiaoke.currentOpenUserId:1}")
    private String currentOpenUserId;
    @Value("${xiaoke.baseUrl:https://open.fxiaoke.com}")
    private String baseUrl;//销客 接口基础地址

    /**
     * The token key holds a JSONObject with corpAccessToken and corpId, and the user id key holds
     * a String or null.
     */
    private String redistokenKey = "xiaoke_token_key";
    private String openUserIdIdKey = "xiaoke_openUserIdIdKey_key";


    public static JSONObject openXiaoKeApi(String url, JSONObject paramsBody){
        return GetBean.getBean(XiaoKeHttp.class).xiaoKeApi(url, paramsBody);
    }

    /**
     * Changes the caller's paramsBody in place by adding corpAccessToken, corpId and
     * currentOpenUserId. It returns null when the HTTP call fails or the status is not 200. When
     * chekResult refreshes something, the stale error result is still returned, so the caller has
     * to retry.
     */
    public JSONObject xiaoKeApi(String url, JSONObject paramsBody) {
        //  1.验证token
        //  2.没有token 获取token
        //  3.参数验证token 加入body
        //  4.执行方法
        //  5.返回值验证操作 errorCode 20016  20038  10006
        //  6.token错误 重新获取加入redis
        long startTime = System.currentTimeMillis();
        log.info("销客操作 开始 ======================================================================  》》 \n");
        log.info("参数 rul ：{} ======参数 ：{}", url, maskSecrets(JSONObject.toJSONString(paramsBody)));
        // If no token is cached and fetching one fails, the body goes out without the token
        // fields.
        buildTokenAndCorpId(paramsBody);// 这个方法设置为相应的参数
        JSONObject result = operationByPost(url,paramsBody);
        if (chekResult(result, paramsBody)) {
            try{
                // The one-second pause runs only after a token or user id refresh.
                TimeUnit.MILLISECONDS.sleep(1000L);
            }catch (Exception e){
                log.error("销客异常：{}", e);
            }
        }
        long endTime = System.currentTimeMillis();
        // Elapsed time in seconds, for example 1534 ms gives 1.534.
        log.info("销客操作 结束 ======================================================================= 》》 耗时" + ((endTime - startTime)/1000.00) + " \n");
        return result;
    }

    /**
     * Collects the URL, the masked body and the masked response into one log entry and parses the
     * response text as JSON.
     */
    private JSONObject operationByPost(String url,JSONObject paramsBody) {
        StringBuffer sb = new StringBuffer();
        String body = JSONObject.toJSONString(paramsBody);
        sb.append("\n");
        sb.append("POST请求地址 : "+url).append("\n");
        sb.append("POST请求参数 : "+ maskSecrets(body)).append("\n");
        String result = getRequstData(url, body,"POST");
        sb.append("返回数据 : "+maskSecrets(result)).append("\n");
        log.info(sb.toString());
        return JSONObject.parseObject(result,JSONObject.class);
    }

    // 日志输出前隐藏密钥和token
    private static String maskSecrets(String json) {
        // Replaces only quoted string values of the three keys, for example {"appSecret":"abc"}
        // becomes {"appSecret":"******"}; numeric values stay as they are.
        return json == null ? null
                : json.replaceAll("(\"(?:appSecret|permanentCode|corpAccessToken)\"\\s*:\\s*\")[^\"]*\"", "$1******\"");
    }


    /**
     * Returns the response body only for status 200, and null for any other status or any
     * exception.
     */
    private String getRequstData(String urlNew, String params, String getType) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlNew);
            connection = (HttpURLConnection) url.openConnection();
            // 设置连接属性
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod(getType); // 请求方式
            connection.setDoOutput(true); // 使用 URL 连接进行输出
            connection.setDoInput(true); // 使用 URL 连接进行输入
            connection.setUseCaches(false); // 忽略缓存
            // The connection is opened before the body is written, and the writer then streams
            // into it.
            connection.connect(); // 建立连接
            // 传递参数
            if (getType.equals("POST") && StringUtils.isNotBlank(params)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(params);
                writer.close();
            }
            //返回值
            int responseCode = connection.getResponseCode();
            StringBuilder builder = new StringBuilder();
            // Only exactly 200 counts as success, so other 2xx codes also return null.
            if (responseCode == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                builder.setLength(0);//重置
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // readLine drops line breaks, so a multi-line JSON reply is joined into one
                    // line, which still parses.
                    builder.append(line);
                }
                reader.close();
                return builder.toString();
            } else {
                log.error("请求数据异常 responseCode 异常信息:<{}> ", responseCode );
            }
        } catch (Exception e) {
            log.error("请求数据异常 url <{}> 参数 <{}> 异常信息:<{}> ", urlNew, maskSecrets(params), e);
        } finally {
            if (connection != null) {
                //所有的网络请求，最后必须要在这里执行这段代码
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Returns true only when it refreshed something. A token error (message "corpAccessToken
     * error" or errorCode 20016/20038) fetches and caches a new token. An openUserId error
     * (errorCode 10006 or its message) forces a new user lookup. A failed token fetch returns
     * false, and so does a failed request (result null). Otherwise result must contain
     * errorMessage and errorCode; paramsBody is not read.
     */
    private boolean chekResult(JSONObject result,JSONObject paramsBody){
        if (result == null) {
            return false;
        }
        if (result.get("errorMessage").toString().equals("corpAccessToken error")
                || Integer.valueOf(result.get("errorCode").toString()) == 20016
                || Integer.valueOf(result.get("errorCode").toString()) == 20038) {
            JSONObject json = getTokenAndCorpId();
            // The whole token response, including errorCode, is cached under the token key, and
            // readers use only corpAccessToken and corpId from it.
            if(json == null || Integer.valueOf(json.get("errorCode").toString()) != 0){
                return false;
            }
            //需要修改的值
            setTokenAndCorpId(json);
            return true;
        }else if(result.get("errorMessage").toString().equals("the openUserId must start")
                || Integer.valueOf(result.get("errorCode").toString()) == 10006 ){
            // The forced lookup uses whatever token is cached now, and true is returned even when
            // the lookup finds no user.
            getOpenUserIdId(true);  // 获取新的值设置到 redis
            return true;
        }
        return false;
    }

    /**
     * Requests a token with the configured appId, appSecret and permanentCode. It returns the raw
     * response, or null when the request fails, so callers must check errorCode 0 before using it.
     */
    private JSONObject getTokenAndCorpId(){
        JSONObject paramsToken =new JSONObject();
        paramsToken.put("appId",appId);
        paramsToken.put("appSecret",appSecret);
        paramsToken.put("permanentCode",permanentCode);
        return operationByPost(baseUrl+"/cgi/corpAccessToken/get/V2",paramsToken);
    }

    /**
     * The field this.openUserIdIdKey is the Redis key, while the local openUserId holds the
     * looked-up value. flag true forces a lookup, and a stored string "null" counts as missing.
     */
    private String getOpenUserIdId(boolean flag){
        Object obj = redisCacheUtil.get(this.openUserIdIdKey);
        String openUserId = null;
        // obj == null is tested before the cast, so the String cast only runs on a stored value.
        if (obj == null || flag || ((String)obj).equals("null")) {
            // A lookup needs a cached token; without one nothing is fetched or stored and null is
            // returned.
            JSONObject tokenRdis = (JSONObject)redisCacheUtil.get(redistokenKey);
            if (null != tokenRdis) {
                JSONObject paramsToken =new JSONObject();
                paramsToken.put("corpAccessToken",tokenRdis.get("corpAccessToken"));
                paramsToken.put("corpId",tokenRdis.get("corpId"));
                paramsToken.put("mobile",currentOpenUserId);
                JSONObject result = operationByPost(baseUrl+"/cgi/user/getByMobile",paramsToken);
                if(result != null && Integer.valueOf(result.get("errorCode").toString()) == 0 ){
                    JSONArray empList = (JSONArray)result.get("empList");
                    // Only the first employee in empList is used.
                    if (!empList.isEmpty()) {
                        openUserId = ((JSONObject)empList.get(0)).get("openUserId").toString();
                    }
                }
                // Stored even when the request failed, errorCode is not 0 or no employee matched,
                // so a null value is cached with the same lifetime value as the token.
                redisCacheUtil.set(this.openUserIdIdKey,openUserId,7200000L);
            }
        }else {
            openUserId = (String)obj;
        }
        return openUserId;
    }

    /**
     * Uses the cached token if there is one; otherwise it fetches a token and, on errorCode 0,
     * writes it into paramsBody. In the fetch path paramsBody itself is then cached as the token
     * object, so the cached value carries the caller's other fields too.
     */
    private void buildTokenAndCorpId(JSONObject paramsBody) {

        JSONObject tokenRdis = (JSONObject) redisCacheUtil.get(redistokenKey);
        if (null != tokenRdis) {
            // getOpenUserIdId reads the token from Redis itself, so it works here because the
            // token is already cached.
            paramsBody.put("currentOpenUserId", getOpenUserIdId(false));
            paramsBody.put("corpAccessToken", tokenRdis.get("corpAccessToken"));
            paramsBody.put("corpId", tokenRdis.get("corpId"));
        } else {
            JSONObject json = getTokenAndCorpId();
            if (json != null && Integer.valueOf(json.get("errorCode").toString()) == 0) {
                paramsBody.put("corpAccessToken", json.get("corpAccessToken"));
                paramsBody.put("corpId", json.get("corpId"));
                //需要修改的值
                setTokenAndCorpId(paramsBody);
                // Runs after setTokenAndCorpId because the user lookup reads the token from Redis.
                paramsBody.put("currentOpenUserId", getOpenUserIdId(false));
            }
        }
    }

    private void setTokenAndCorpId(JSONObject token){
        redisCacheUtil.set(redistokenKey, token, 7200000L);// 缓存token
    }


    /**
     *  通过mb获取userId
     */
    public static String getUserIdByMobleFromXiaoke(String url, String fileName, String fileValue) {
       return GetBean.getBean(XiaoKeHttp.class).getUserIdByMoble(url,fileName,fileValue);
    }
    /**
     * fileName and fileValue become one lookup field, such as "mobile" and a number, and the first
     * employee's openUserId is returned, or null. With no cached token it only fetches and caches
     * one and returns null, so a second call is needed. chekResult may refresh the token or user
     * id, but its return value is ignored and nothing is resent.
     */
    public  String  getUserIdByMoble(String url, String fileName, String fileValue) {
        long startTime = System.currentTimeMillis();
        log.info("销客操作 开始 ======================================================================  》》 \n");
        log.info("参数 rul ：{} ======fileName ：{}======fileValue ：{}", url, fileName, fileValue);
        String openUserId = null;
        JSONObject tokenRdis = (JSONObject) redisCacheUtil.get(redistokenKey);
        if (null != tokenRdis) {
            JSONObject paramsToken =new JSONObject();
            paramsToken.put("corpAccessToken",tokenRdis.get("corpAccessToken"));
            paramsToken.put("corpId",tokenRdis.get("corpId"));
            paramsToken.put(fileName,fileValue);
            JSONObject result = operationByPost(url,paramsToken);
            if(result != null && Integer.valueOf(result.get("errorCode").toString()) == 0 ){
                JSONArray empList = (JSONArray)result.get("empList");
                if (!empList.isEmpty()) {
                    openUserId = ((JSONObject)empList.get(0)).get("openUserId").toString();
                }
            }
            chekResult(result,null);
        } else {
            // Unlike buildTokenAndCorpId, only corpAccessToken and corpId are cached here.
            JSONObject token = new JSONObject();
            JSONObject json = getTokenAndCorpId();
            if (json != null && Integer.valueOf(json.get("errorCode").toString()) == 0) {
                token.put("corpAccessToken", json.get("corpAccessToken"));
                token.put("corpId", json.get("corpId"));
                //需要修改的值
                setTokenAndCorpId(token);
            }
        }
        long endTime = System.currentTimeMillis();
        log.info("销客操作 结束 ======================================================================= 》》 耗时" + ((endTime - startTime)/1000.00) + " \n");
        return openUserId;
    }

}
