/*
 * Spring calls setApplicationContext when it creates this bean and stores the context in a static
 * field. The three static getters then delegate to that context.
 */
package cc.mirifen.erp.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring beans for classes that are not beans themselves.
 */
@Component
public class GetBean implements ApplicationContextAware {

    /**
     * Null until Spring has created this bean; any getBean call before that throws
     * NullPointerException.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * Spring throws a BeansException when no bean, or more than one, matches the type.
     */
    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        return context.getBean(name, clazz);
    }
}
