/*
 * A custom widget node: own id, parent id, the id of the widget it refers to, name, type and
 * nested children.
 */
package com.melnelor.api.widget.dto;

import lombok.Data;

import java.util.List;

/**
 * 自定义模块，type：app|widget|menu|button
 */
@Data
public class CustomWidgetDTO {

    private String id;

    private String parentId;

    private String widgetId;

    private String name;

    private String type;

    private List<CustomWidgetDTO> children;
}
