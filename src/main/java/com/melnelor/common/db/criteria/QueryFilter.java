/*
 * Defaults ask for the first page of ten rows with no conditions.
 */
package com.melnelor.common.db.criteria;

import lombok.Data;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询条件：属性名 -> 属性须包含的文本，页码从1开始
 */
@Data
public class QueryFilter {

    private Map<String, String> params = new HashMap<>();

    private int page = 1;

    private int pageSize = 10;
}
