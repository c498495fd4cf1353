/*
 * rows holds one page only, while total counts matches across all pages.
 */
package com.melnelor.common.db.criteria;

import lombok.Data;

import java.util.List;

/**
 * 查询结果：当前页及总数
 */
@Data
public class QueryResult<T> {

    private List<T> rows;

    private long total;
}
