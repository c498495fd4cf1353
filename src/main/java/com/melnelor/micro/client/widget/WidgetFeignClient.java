/*
 * Declares the HTTP client for the widget service, whose service name and base path come from
 * properties with defaults; it is registered only when the local widget controller class is
 * absent.
 */
package com.melnelor.micro.client.widget;

import com.melnelor.api.widget.remote.WidgetRemoteService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.cloud.openfeign.FeignClient;

@FeignClient(name = "${dist.micro.widget.name:dist-micro-widget}", path = "${dist.micro.widget.context-path:/dist-micro-widget}/widget", contextId = "WidgetFeignClient")
@ConditionalOnMissingClass("com.melnelor.widget.controller.WidgetController")
public interface WidgetFeignClient extends WidgetRemoteService {


}
