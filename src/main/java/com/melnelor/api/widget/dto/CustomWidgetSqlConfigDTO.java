/*
 * Ties a custom widget id and a type to one sql config id.
 */
package com.melnelor.api.widget.dto;

import lombok.Data;

/**
 * 自定义模块的数据服务
 */
@Data
public class CustomWidgetSqlConfigDTO {

    private String customWidgetId;

    private String type;

    private String sqlConfigId;
}
