/*
 * User identity used as a security principal, holding only the numeric id.
 */
package com.melnelor.common.security.vo;

import lombok.Data;

/**
 * 用户
 */
@Data
public class UserVO {

    private Integer id;
}
