/*
 * Gives the current employee's name from the BaseUser that JedisUtils finds for the current
 * request; the static getUserName fetches this Spring bean via GetBean and delegates to it.
 */
package cc.mirifen.erp.domain.common.domain;

import cc.mirifen.erp.util.GetBean;
import cc.mirifen.framework.common.vo.BaseUser;
import cc.mirifen.framework.common.vo.JedisUtils;

import org.springframework.stereotype.Service;

@Service
public class UserWebDo {

    public String getUserName_() {
        BaseUser user = null ;
        try {
            user = JedisUtils.getBaseUser( JedisUtils.request() ) ;
        } catch ( Exception e ) {
            // Any failure reading the user yields this fixed system label.
            return "SYS-系统";
        }
        return user.getEmployeeName() ;
    }

    public static String getUserName() {
        return GetBean.getBean(UserWebDo.class).getUserName_() ;
    }

}
