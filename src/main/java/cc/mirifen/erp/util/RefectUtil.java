/*
 * Reads an object's field by name through reflection, bypassing private access, so callers can
 * pull values off entity objects without getters.
 */
package cc.mirifen.erp.util;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

public class RefectUtil {

    // Reads the named field of the object; a null field value is returned as ""
    public static Object getValueFromBody(Object value, String filed_) throws Exception {
        // findField also searches superclasses, and gives null when no field matches.
        Field field =  ReflectionUtils.findField(value.getClass(), filed_);
        Object obj = null;
        if(null!=field){
            field.setAccessible(true);
            obj =ReflectionUtils.getField(field,value);
            field.setAccessible(false);
            if(null==obj){
                return "";
            }else{
                return obj;
            }
        }else{
            // The message names the missing field and the entity's simple class name.
            throw new Exception("（"+filed_+"）对应的字段在实体类("+value.getClass().getSimpleName()+")中未找找到");
        }
    }
}
