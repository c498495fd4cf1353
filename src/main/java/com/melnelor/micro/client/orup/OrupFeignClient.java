/*
 * Feign client inheriting the getUser mapping from OrupRemoteService; service name and path prefix
 * come from properties, falling back to the defaults shown.
 */
package com.melnelor.micro.client.orup;

import com.melnelor.orup.service.OrupRemoteService;

import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "${dist.micro.orup.name:dist-micro-orup}", path = "${dist.micro.orup.context-path:/dist-micro-orup}/orup", contextId = "OrupFeignClient")
public interface OrupFeignClient extends OrupRemoteService {

}
