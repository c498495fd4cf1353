/*
 * Pairs a custom widget id with a business id, with Lombok accessors.
 */
package com.melnelor.api.widget.dto;

import lombok.Data;

/**
 * 自定义模块的业务
 */
@Data
public class CustomWidgetBusinessDTO {

    private String customWidgetId;

    private String businessId;
}
