package com.melnelor.stub;

import com.melnelor.api.widget.dto.CustomWidgetBusinessDTO;
import com.melnelor.api.widget.dto.CustomWidgetDTO;
import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.api.widget.dto.WidgetDTO;
import com.melnelor.common.security.vo.UserVO;
import com.melnelor.orup.service.OrupRemoteService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 替身（stand-in）：代替远程服务 dist-micro-widget 和 dist-micro-orup，端口9090，
 * 数据取自 stub.data 指定的 JSON 文件，保存在内存中；本类即组织用户服务
 */
@SpringBootApplication
@RestController
@RequestMapping("/dist-micro-orup/orup")
public class StubApplication implements OrupRemoteService {

    /**
     * users：用户id -> 可用的自定义模块id
     */
    record StubData(List<WidgetDTO> widgets, List<CustomWidgetDTO> customWidgets, List<CustomWidgetBusinessDTO> businesses, List<CustomWidgetSqlConfigDTO> sqlConfigs, Map<Integer, List<String>> users) {
    }

    final StubData data;

    StubApplication(@Value("${stub.data:stubs/widget-data.json}") File file, ObjectMapper objectMapper) throws IOException {
        data = objectMapper.readValue(file, StubData.class);
    }

    public UserVO getUser(Integer userId) {
        if (!data.users().containsKey(userId)) {
            return null;
        }
        UserVO userVO = new UserVO();
        userVO.setId(userId);
        return userVO;
    }

    public static void main(String[] args) {
        new SpringApplicationBuilder(StubApplication.class).properties("spring.config.name=stub", "server.port=9090").run(args);
    }
}
