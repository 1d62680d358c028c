/*
 * Starts the Spring Boot application: components and Feign clients are scanned under cc.mirifen,
 * MyBatis mappers under cc.mirifen.erp.dao, and scheduled methods are enabled.
 */
package cc.mirifen;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Mapper interfaces outside cc.mirifen.erp.dao are not picked up by the mapper scan.
 */
@SpringBootApplication(scanBasePackages = "cc.mirifen")
@MapperScan("cc.mirifen.erp.dao")
@EnableScheduling
@EnableFeignClients(basePackages = "cc.mirifen")
public class ErpCommonApplication {

    public static void main(String[] args) {
        SpringApplication.run(ErpCommonApplication.class, args);
    }
}
