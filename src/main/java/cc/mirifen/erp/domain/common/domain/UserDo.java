/*
 * Resolves a user id to a nickname from UserClient, going through Method.getObj with one static
 * map.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.framework.common.client.UserClient;
import cc.mirifen.erp.util.method.Method;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserDo implements Serializable {
    private static Map<String, String> userMap = new HashMap<String, String>() ;
    public static String id(String id) {
        return Method.getObj( id, userMap, () -> getUserName( id ));
    }
    /**
     * Replaces the map with an empty one.
     */
    public static void clear() { userMap = new HashMap<String, String>() ;}
    private static String getUserName(String id) {
        try {
            BaseJsonVo<String> baseJsonVo = Method.getBean(UserClient.class).getUserNickName(id);
            // Any status other than 200, and any exception, including one from a null response,
            // gives an empty string instead of an error.
            if (baseJsonVo.getStatus() != 200){
                return "";
            } else {
                return baseJsonVo.getValue();
            }
        } catch ( Exception e ){
            return "";
        }
    }
}
