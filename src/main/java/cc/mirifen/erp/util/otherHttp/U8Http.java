/*
 * Sends requests to a U8 HTTP interface and keeps its access token in Redis. Callers pass a
 * U8HttpParam to operation or operationU8Json, or to their static wrappers. operationU8DatasBuild
 * validates the parameters and dispatches to a GET or POST helper. Both helpers build the URL from
 * the account settings and the cached token, then call getRequstData. After each call the response
 * is checked for token errors. On such an error a new token is fetched into Redis for later
 * requests, but the current response is still returned unchanged.
 */
package cc.mirifen.erp.util.otherHttp;

import cc.mirifen.erp.util.GetBean;
import cc.mirifen.erp.util.otherHttp.entity.U8HttpParam;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;

import com.alibaba.fastjson2.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

@Service
public class U8Http {
    private static Logger log = LoggerFactory.getLogger(U8Http.class);

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    /**
     * Each setting falls back to the literal "1" when its property is absent. getBaseUrl is joined
     * to paths such as tokenUrl with no separator added, so it must carry its own trailing slash.
     */
    @Value("${u8.getBaseUrl:1}")
    private String getBaseUrl;//U8 接口基础地址
    @Value("${u8.from_account:1}")
    private String from_account;
    @Value("${u8.to_account:1}")
    private String to_account;
    @Value("${u8.app_key:1}")
    private String app_key;
    @Value("${u8.app_secret:1}")
    private String app_secret;

    /**
     * Redis key shared by the writer getToken and the readers getTokenByRedis and
     * getTokenFromRedis.
     */
    public String redisTokenKey="redisTokenKeyU8";

    /**
     * Path appended to getBaseUrl when requesting a new token; that request sends app_secret
     * instead of a token.
     */
    private String tokenUrl="system/token";

    /**
     * Static entry point that delegates to the instance returned by GetBean, so callers without a
     * reference still get the injected settings and Redis helper.
     */
    public static String operationU8Datas(U8HttpParam u8HttpParam) {
        return GetBean.getBean(U8Http.class).operation(u8HttpParam);
    }

    public  String operation( @RequestBody U8HttpParam u8HttpParam) {
        long startTime = System.currentTimeMillis();
        log.info("发送U8 开始 ========================================================================================================================  》》 \n");
        String returnStr=operationU8DatasBuild( u8HttpParam);
        // A blank response, or one without a token error, counts as valid. Otherwise the token is
        // refreshed, but this request is not repeated, so the caller still receives the error
        // response.
        if (checkTokenIfBoolean(returnStr)){
            //token 有效

        }else {
            //token 失效，重新获取
            getToken();
        }
        long endTime = System.currentTimeMillis();
        // Elapsed milliseconds divided by 1000.0 give fractional seconds, e.g. 1530 ms logs 1.53.
        log.info("发送U8 结束 ======================================================================================================================== 》》 "+"耗时" + (endTime - startTime)/1000.0 + " \n");
        return returnStr;
    }

    public static JSONObject operationU8JsonDatas(U8HttpParam u8HttpParam) {

        return GetBean.getBean(U8Http.class).operationU8Json(u8HttpParam);
    }

    /**
     * Same flow as operation except that the response text is parsed into a JSONObject at the end.
     */
    public  JSONObject operationU8Json( @RequestBody U8HttpParam u8HttpParam) {
        long startTime = System.currentTimeMillis();
        log.info("发送U8 开始 ========================================================================================================================  》》 \n");
        String returnStr=operationU8DatasBuild( u8HttpParam);
        if (checkTokenIfBoolean(returnStr)){
            //token 有效

        }else {
            //token 失效，重新获取
            getToken();
        }
        long endTime = System.currentTimeMillis();
        log.info("发送U8 结束 ======================================================================================================================== 》》 "+"耗时" + (endTime - startTime)/1000.0 + " \n");
        return JSONObject.parseObject(returnStr, JSONObject.class);
    }



    /**
     * Validates the request before any network call. GET arguments must be in paramsUrl, and POST
     * needs a non-empty paramsBody. A rejection returns a JSON string with errcode 500 and the
     * collected message instead of contacting the server.
     */
    public  String operationU8DatasBuild( U8HttpParam u8HttpParam) {
        StringBuffer sb=new StringBuffer();
        if (u8HttpParam!=null){
            // A blank or unrecognised httpType appends no message and yields
            // {"errcode":500,"errmsg":""}.
            if (StringUtils.isNotBlank(u8HttpParam.getHttpType())){
                if (u8HttpParam.getHttpType().equals(U8HttpParam.GET_HTRTP)){
                    // Example: a GET whose paramsBody holds one entry is rejected with the
                    // paramsUrl hint even if paramsUrl is also set.
                    if (null!=u8HttpParam.getParamsBody() &&u8HttpParam.getParamsBody().size()>0){
                        sb.append(" GET 请求请 给 paramsUrl 赋值 ,参考U8 文档接口");
                    }else{
                        return getRequstDataByGET(u8HttpParam.getUrlMethod(),u8HttpParam.getParamsUrl());
                    }
                }else if(u8HttpParam.getHttpType().equals(U8HttpParam.POST_HTRTP)){
                    // A null body and an empty JSONObject are both rejected.
                    if (null==u8HttpParam.getParamsBody() ||u8HttpParam.getParamsBody().size()==0){
                        sb.append(" POST 请求请 给 paramsBody 赋值,参考U8 文档接口");
                    }else{
                        return operationU8DataByPost(u8HttpParam.getUrlMethod(),u8HttpParam.getParamsUrl(),u8HttpParam.getParamsBody());
                    }
                }
            }
        }else{
            sb.append(" 请求参数 为空");
        }

        // The message is inserted without JSON escaping; the fixed messages above contain no
        // quotes.
        return "{\"errcode\":500,\"errmsg\":\""+sb.toString()+"\"}";
    }




    /**
     * Returns the cached token as text. Unlike getTokenByRedis it has no fallback, so the key must
     * already be set.
     */
    public  String getTokenFromRedis(){
        return redisCacheUtil.get(redisTokenKey).toString();
    }






    /**
     * Builds the shared URL prefix: base, method path, then the account, app_key and token query
     * parameters. It ends in "&" so paramToUrl output can be appended directly. Example: urlMethod
     * "x/get" gives base + "x/get?from_account=…&to_account=…&app_key=…&token=T&".
     */
    private  String getGetAllUrl(String url){
       return getBaseUrl+url+"?from_account="+from_account+"&to_account="+to_account+"&app_key="+app_key+"&token="+getTokenByRedis()+"&";
    }

    /**
     * Turns the map into key=value& pairs, with only values URL-encoded as UTF-8. Example: {code:
     * "A B"} yields "code=A+B&". An entry whose encoding throws, such as one with a null value, is
     * dropped silently. A null or empty map yields "".
     */
    private  String paramToUrl(Map<String,String> paramsUrl){
        StringBuffer paramStr=new StringBuffer();
        if (paramsUrl!=null&&paramsUrl.size()>0){
            for (Map.Entry<String,String> param:paramsUrl.entrySet()){
                try {
                    paramStr.append(param.getKey()+"="+URLEncoder.encode(param.getValue(),"UTF-8")+"&");
                }catch (Exception e){
                }
            }
        }
        return paramStr.toString();
    }

    /**
     *  GET 请求
     * @param urlMethod
     * @param paramsUrl
     * @return
     */
    private  String getRequstDataByGET(String urlMethod,Map<String,String> paramsUrl) {
        String url=getGetAllUrl(urlMethod)+paramToUrl(paramsUrl);
        log.info("GET请求地址 : "+url);
        String result=getRequstData(url,null,"GET");
        // The URL is logged for every request, but the response only when the URL contains one of
        // these words. The match runs on the whole URL, so the base address or a parameter value
        // can also trigger it.
        if (url.contains("add")||url.contains("audit")||url.contains("verify")||url.contains("unverify")||url.contains("abandon")){
            log.info("GET返回数据 : "+result);
        }
        return result;
    }

    /**
     * post 请求
     * @param urlMethod
     * @param paramsUrl
     * @param paramsBody
     * @return
     */
    private  String operationU8DataByPost(String urlMethod,Map<String,String> paramsUrl,JSONObject paramsBody) {
        String url=getGetAllUrl(urlMethod)+paramToUrl(paramsUrl);
        // The body is serialised with fastjson2 and logged in full before sending.
        String body= JSONObject.toJSONString(paramsBody);
        log.info("POST请求地址 : "+url);
        log.info("POST请求参数 : "+body);
        String result=getRequstData(url,body,"POST");
        if (url.contains("add")||url.contains("audit")||url.contains("verify")||url.contains("unverify")||url.contains("abandon")){
            log.info("返回数据 : "+result);
        }
        return result;
    }

    /**
     * Performs the HTTP call and returns the body text. It returns null on a non-200 status or any
     * exception, so callers must treat null as failure.
     */
    private  String getRequstData(String urlNew,String params,String getType) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlNew);
            connection = (HttpURLConnection) url.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("Content-Type", "application/json");
            // getType is passed through as the HTTP method; only "POST" causes a body to be
            // written below.
            connection.setRequestMethod(getType);// 提交模式
            // 发送POST请求必须设置如下两行
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);//不能使用缓存
            //2.连接，从服务器端获取数据；
            connection.connect();

            // A body is written only for POST with non-blank params; a GET sends none even though
            // output is enabled.
            if (getType.equals("POST")&&StringUtils.isNotBlank(params)){
                //写入参数
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(),"UTF-8"));
                writer.write(params);
                writer.close();
            }

            //3.得到响应码
            int responseCode = connection.getResponseCode();

            //4.处理响应流
            StringBuilder builder = new StringBuilder();
            // Any status other than 200 discards the response body and returns null, so
            // checkTokenIfBoolean never sees error details sent with such statuses.
            if (responseCode == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                builder.setLength(0);// 清空包含内容的StringBuilder;
                String line = "";
                // readLine drops line breaks, so a multi-line response is joined into one line,
                // which JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();
            } else {
                log.error("请求数据异常 responseCode 异常信息:<{}> ", responseCode);
                return null;
            }
            return builder.toString();
        } catch (Exception e) {
            log.error("请求数据异常 url <{}> 参数 <{}> 异常信息:<{}> ", urlNew, params, e);
        } finally {
            // 5.关闭连接资源
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }


    /**
     * When no token is cached, the literal text "false" is sent as the token parameter instead of
     * failing.
     */
    private  String getTokenByRedis(){
        Object keyvalue= redisCacheUtil.get(redisTokenKey);
        if (keyvalue!=null){
            return keyvalue.toString();
        }
        return "false";
    }

    /**
     * Returns false only when the response parses and carries one of the listed errcode values or
     * token messages. errcode is compared through toString, so numeric and string forms both
     * match. A blank or null response returns true, so a failed request never triggers a token
     * refresh.
     */
    private  boolean checkTokenIfBoolean(String returnJson){
        if (StringUtils.isNotBlank(returnJson)){
            JSONObject param= JSONObject.parseObject(returnJson,JSONObject.class);
            if ( (null!=param.get("errcode")&&param.get("errcode").toString().equals("30011")) ||
                    (null!=param.get("errcode")&&param.get("errcode").toString().equals("30012")) ||
                    (null!=param.get("errmsg")&&param.get("errmsg").equals("参数token已过期")) ||
                    (null!=param.get("errmsg")&&param.get("errmsg").equals("参数token不合法"))){
                return false;
            }
        }
        return true;
    }


    /**
     *     token 失效 重新获取token
     * @return
     */
    private boolean getToken(){
        // The token request sends from_account, app_key and app_secret but no token, so it works
        // while the cached token is missing or expired.
        String url=getBaseUrl+tokenUrl+"?from_account="+from_account+"&app_key="+app_key+"&app_secret="+app_secret;
        String json=getRequstData(url,null,"GET");
        boolean flag=false;
        if(StringUtils.isNotBlank(json)) {
            JSONObject u8TokenMain = JSONObject.parseObject(json,JSONObject.class);
            if (u8TokenMain!=null){
                // Success needs errcode "0" and a non-blank token.id. Any other outcome logs the
                // raw response and leaves the old Redis value in place.
                if (u8TokenMain.getString("errcode").equals("0")){
                    if (u8TokenMain.getJSONObject("token")!=null&& StringUtils.isNotBlank(u8TokenMain.getJSONObject("token").getString("id"))){
                        // The new id overwrites the cached token, so the next getGetAllUrl call
                        // picks it up.
                        redisCacheUtil.set(redisTokenKey,u8TokenMain.getJSONObject("token").getString("id"));
                        log.info("定时任务 token 请求成功 redis(key= "+redisTokenKey+")");
                        flag=true;
                    }else{
                        log.error("token 未获取到 返回数据 ====>> "+json);
                    }
                }else{
                    log.error("token 未获取到 返回数据 ====>> "+json);
                }
            }else{
                log.error("token 未获取到 返回数据 ====>> "+json);
            }
        }else{
            log.error("token 未获取到 返回数据 ====>> "+json);
        }
        return flag;
    }



}
