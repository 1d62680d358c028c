/*
 * Carries the parts of one HTTP call: a method path, the verb, URL parameters as a string map and
 * a JSON body. It has plain getters and setters and checks nothing.
 */
package cc.mirifen.erp.util.otherHttp.entity;

import com.alibaba.fastjson2.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class U8HttpParam implements Serializable {

    /**
     * Verb names as public static strings that are not final.
     */
    public static String GET_HTRTP = "GET";
    public static String POST_HTRTP = "POST";
    private String urlMethod;

    private String httpType;

    private Map<String,String> paramsUrl;

    private JSONObject paramsBody;

    public U8HttpParam() {
    }

    /**
     * The URL parameters and body stay null with this constructor and must be set separately.
     */
    public U8HttpParam(String urlMethod, String httpType) {
        this.urlMethod = urlMethod;
        this.httpType = httpType;
    }

    public U8HttpParam(String urlMethod, String httpType, Map<String, String> paramsUrl, JSONObject paramsBody) {
        this.urlMethod = urlMethod;
        this.httpType = httpType;
        this.paramsUrl = paramsUrl;
        this.paramsBody = paramsBody;
    }

    public String getUrlMethod() {
        return urlMethod;
    }

    public void setUrlMethod(String urlMethod) {
        this.urlMethod = urlMethod;
    }

    public String getHttpType() {
        return httpType;
    }

    public void setHttpType(String httpType) {
        this.httpType = httpType;
    }

    public Map<String, String> getParamsUrl() {
        return paramsUrl;
    }

    public void setParamsUrl(Map<String, String> paramsUrl) {
        this.paramsUrl = paramsUrl;
    }

    public JSONObject getParamsBody() {
        return paramsBody;
    }

    public void setParamsBody(JSONObject paramsBody) {
        this.paramsBody = paramsBody;
    }
}
