/*
 * Reads the current user from Spring Security's thread-bound context, giving a UserVO only when
 * the authentication's principal is one.
 */
package com.melnelor.common.security.core;

import com.melnelor.common.security.vo.UserVO;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 安全上下文
 */
public class DistSecurityContextHolder {

    /**
     * 当前登录用户，未登录时为null
     */
    public static UserVO getLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Any other principal type, such as a plain user name string, yields null just as a
        // missing authentication does.
        return authentication != null && authentication.getPrincipal() instanceof UserVO userVO ? userVO : null;
    }
}
