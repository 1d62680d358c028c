/*
 * Runs while bean definitions are registered, before any bean is created, and lowercases Feign
 * client names. For each FeignClientSpecification definition it lowercases the first constructor
 * argument. It then uses the original name to find the matching "<name>FeignClient" alias and
 * lowercases that client factory bean's name and contextId.
 */
package cc.mirifen.framework.feign;

import java.util.Objects;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.cloud.openfeign.FeignClientFactoryBean;
import org.springframework.cloud.openfeign.FeignClientSpecification;
import org.springframework.stereotype.Component;

/**
 * 将feign客户端配置的名称以及name、contextId改成小写
 */
@Component
public class FeignBeanDefinitionRegistryPostProcessor implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // The cast fails with ClassCastException unless the registry is a
        // DefaultListableBeanFactory.
        DefaultListableBeanFactory beanFactory = (DefaultListableBeanFactory) registry;
        String[] beanNamesForType = beanFactory.getBeanNamesForType(FeignClientSpecification.class);
        for(String beanName:beanNamesForType){
            BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanName);
            // The returned value is the name before lowercasing, so the alias lookup below still
            // matches how the client was registered. For example, "Base-Svc" gives
            // "Base-SvcFeignClient".
            Object value = editConstructor(beanDefinition);

            // Specifications without such an alias only have their constructor argument changed.
            if(beanFactory.isAlias(value+"FeignClient")){
                String[] aliases = beanFactory.getAliases(value + "FeignClient");
                // The first name getAliases returns is taken as the definition that holds the
                // factory bean.
                BeanDefinition feignClientsRegistrarFactoryBean = beanFactory.getBeanDefinition(aliases[0]);
                editFactoryBean(feignClientsRegistrarFactoryBean);
            }
        }
    }

    private void editFactoryBean(BeanDefinition beanDefinition){
        // The registrar keeps the client's factory bean as this attribute of its definition.
        FeignClientFactoryBean feignClientsRegistrarFactoryBean = (FeignClientFactoryBean) beanDefinition.getAttribute("feignClientsRegistrarFactoryBean");
        // Throws NullPointerException if the definition lacks the attribute; getContextId is also
        // assumed non-null.
        Objects.requireNonNull(feignClientsRegistrarFactoryBean).setName(feignClientsRegistrarFactoryBean.getName().toLowerCase());
        feignClientsRegistrarFactoryBean.setContextId(feignClientsRegistrarFactoryBean.getContextId().toLowerCase());
    }
    
    private Object editConstructor(BeanDefinition beanDefinition){
        ConstructorArgumentValues constructorArgumentValues = beanDefinition.getConstructorArgumentValues();
        // Assumes an indexed argument at position 0; without one, valueHolder is null and the next
        // line fails.
        ConstructorArgumentValues.ValueHolder valueHolder = constructorArgumentValues.getIndexedArgumentValues().get(0);
        Object value = valueHolder.getValue();
        valueHolder.setValue(lowerCase(value));
        return value;
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
    }

    /**
     * Any non-String value, including null, stops startup with a RuntimeException.
     */
    private String lowerCase(Object obj){
        if (obj instanceof String) {
            return ((String) obj).toLowerCase();
        } else {
            throw new RuntimeException("无法转换成字符串小写");
        }
    }
}
