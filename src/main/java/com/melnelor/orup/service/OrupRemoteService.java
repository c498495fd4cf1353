package com.melnelor.orup.service;

import com.melnelor.common.security.vo.UserVO;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 组织用户远程服务
 */
public interface OrupRemoteService {

    /**
     * 根据id获取用户，不存在时为null
     */
    @GetMapping("/getUser")
    UserVO getUser(@RequestParam Integer userId);
}
