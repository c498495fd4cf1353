/*
 * Boots the Spring application; @EnableFeignClients scans this package and below for Feign
 * interfaces such as OrupFeignClient and turns them into beans.
 */
package com.melnelor.micro.client;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;

/**
 * 微服务客户端启动类
 */
@SpringBootApplication
@EnableFeignClients
public class MicroClientApplication {

    public static void main(String[] args) {
        SpringApplication.run(MicroClientApplication.class, args);
    }
}
