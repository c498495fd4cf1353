/*
 * A widget node whose parent id and children list let widgets form a tree.
 */
package com.melnelor.api.widget.dto;

import lombok.Data;

import java.util.List;

/**
 * 模块
 */
@Data
public class WidgetDTO {

    private String id;

    private String parentId;

    private String name;

    private List<WidgetDTO> children;
}
