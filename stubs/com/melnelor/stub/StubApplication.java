/*
 * Spring Boot application on port 9090 that answers the widget and user REST paths from data read
 * once at startup from the JSON file named by stub.data. Lookups filter the in-memory lists by a
 * bean property read through BeanWrapperImpl, and tree calls copy each item and fill its children
 * recursively by matching parentId to id. The select methods append new custom widgets with random
 * UUIDs to the shared list, so later reads in the same run return them. The users map yields a
 * user holding only its id when the key is present, and its button ids filter
 * listCustomWidgetBtnByParentId when an app name is given.
 */
package com.melnelor.stub;

import com.melnelor.api.widget.dto.*;
import com.melnelor.api.widget.remote.WidgetRemoteService;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.security.vo.UserVO;
import com.melnelor.orup.service.OrupRemoteService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.*;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.web.bind.annotation.*;

/**
 * 替身（stand-in）：代替远程服务 dist-micro-widget 和 dist-micro-orup（OrupStub），
 * 数据取自 stub.data 指定的 JSON 文件；users：用户id -> 可用的自定义模块id
 */
@SpringBootApplication
@RestController
@RequestMapping("/dist-micro-widget/widget")
public class StubApplication implements WidgetRemoteService {

    record StubData(List<WidgetDTO> widgets, List<CustomWidgetDTO> customWidgets, List<CustomWidgetBusinessDTO> businesses, List<CustomWidgetSqlConfigDTO> sqlConfigs, Map<Integer, String[]> users) {
    }

    @RestController
    @RequestMapping("/dist-micro-orup/orup")
    static class OrupStub implements OrupRemoteService {

        @Autowired
        StubApplication stub;

        public UserVO getUser(Integer userId) {
            return stub.data.users().containsKey(userId) ? stub.objectMapper.convertValue(Map.of("id", userId), UserVO.class) : null;
        }
    }

    final StubData data;

    final ObjectMapper objectMapper;

    StubApplication(@Value("${stub.data:stubs/widget-data.json}") File file, ObjectMapper objectMapper) throws IOException {
        this.objectMapper = objectMapper;
        data = objectMapper.readValue(file, StubData.class);
    }

    public static void main(String[] args) {
        new SpringApplicationBuilder(StubApplication.class).properties("spring.config.name=stub", "server.port=9090").run(args);
    }

    /**
     * 属性 name 为 values 之一的项
     */
    private static <T> List<T> find(List<T> list, String name, String... values) {
        return list.stream().filter(item -> Arrays.asList(values).contains(new BeanWrapperImpl(item).getPropertyValue(name))).toList();
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 复制 items 并填入各层子项
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> tree(List<T> items, List<T> all) {
        return items.stream().map(item -> {
            BeanWrapper copy = new BeanWrapperImpl(objectMapper.convertValue(item, item.getClass()));
            copy.setPropertyValue("children", tree(find(all, "parentId", (String) copy.getPropertyValue("id")), all));
            return (T) copy.getWrappedInstance();
        }).toList();
    }

    private List<CustomWidgetDTO> withOutBtn() {
        return find(data.customWidgets(), "type", "app", "widget", "menu");
    }

    private List<CustomWidgetDTO> select(String parentId, String[] widgetIds, String type) {
        List<CustomWidgetDTO> added = find(data.widgets(), "id", widgetIds).stream().map(widgetDTO -> objectMapper.convertValue(Map.of("id", UUID.randomUUID().toString(),
                "parentId", parentId, "widgetId", widgetDTO.getId(), "name", widgetDTO.getName(), "type", type), CustomWidgetDTO.class)).toList();
        data.customWidgets().addAll(added);
        return added;
    }

    public WidgetDTO getWidgetById(String id) {
        return first(find(data.widgets(), "id", id));
    }

    public List<WidgetDTO> listWidgetByParentId(String parentId) {
        return find(data.widgets(), "parentId", parentId);
    }

    public List<WidgetDTO> getTreeWidget(String parentId) {
        return tree(listWidgetByParentId(parentId), data.widgets());
    }

    public QueryResult<WidgetDTO> searchWidget(QueryFilter queryFilter) {
        List<WidgetDTO> found = data.widgets().stream().filter(w -> queryFilter.getParams().entrySet().stream()
                .allMatch(e -> String.valueOf(new BeanWrapperImpl(w).getPropertyValue(e.getKey())).contains(e.getValue()))).toList();
        QueryResult<WidgetDTO> result = new QueryResult<>();
        result.setTotal(found.size());
        result.setRows(found.stream().skip((queryFilter.getPage() - 1) * queryFilter.getPageSize()).limit(queryFilter.getPageSize()).toList());
        return result;
    }

    public CustomWidgetDTO getCustomWidgetById(String id) {
        return first(find(data.customWidgets(), "id", id));
    }

    public List<CustomWidgetBusinessDTO> listCustomBizByCustomId(String customWidgetId) {
        return find(data.businesses(), "customWidgetId", customWidgetId);
    }

    public List<CustomWidgetBusinessDTO> listCustomBizByCustomIds(String[] customWidgetIds) {
        return find(data.businesses(), "customWidgetId", customWidgetIds);
    }

    public List<CustomWidgetSqlConfigDTO> listCusWidSqlConfigDTOsByCusId(String customWidgetId) {
        return find(data.sqlConfigs(), "customWidgetId", customWidgetId);
    }

    public CustomWidgetSqlConfigDTO getCustomWidgetSqlConfigDTO(String customWidgetId, String type) {
        return first(find(listCusWidSqlConfigDTOsByCusId(customWidgetId), "type", type));
    }

    public List<CustomWidgetDTO> listCustomWidgetByParentId(String parentId) {
        return find(data.customWidgets(), "parentId", parentId);
    }

    public List<CustomWidgetDTO> selectWidgets(String customAppId, String[] widgetIds) {
        return select(customAppId, widgetIds, "widget");
    }

    public List<CustomWidgetDTO> selectWidgetMenus(String parentId, String[] widgetIds) {
        return select(parentId, widgetIds, "menu");
    }

    public List<CustomWidgetDTO> selectWidgetBtns(String parentId, String[] widgetIds) {
        return select(parentId, widgetIds, "button");
    }

    public List<CustomWidgetDTO> getTreeCustomWidget(String parentId) {
        return tree(find(withOutBtn(), "parentId", parentId), withOutBtn());
    }

    public List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId(String[] childrenIds) {
        List<CustomWidgetDTO> all = new ArrayList<>();
        for (CustomWidgetDTO customWidgetDTO : listCustomWidgetByIds(childrenIds)) {
            while (customWidgetDTO != null && !all.contains(customWidgetDTO)) {
                all.add(customWidgetDTO);
                customWidgetDTO = getCustomWidgetById(customWidgetDTO.getParentId());
            }
        }
        return tree(all.stream().filter(c -> !all.contains(getCustomWidgetById(c.getParentId()))).toList(), all);
    }

    public List<CustomWidgetDTO> listCustomWidgetWithOutBtnByParentId(String parentId) {
        List<CustomWidgetDTO> list = new ArrayList<>();
        for (CustomWidgetDTO customWidgetDTO : find(withOutBtn(), "parentId", parentId)) {
            list.add(customWidgetDTO);
            list.addAll(listCustomWidgetWithOutBtnByParentId(customWidgetDTO.getId()));
        }
        return list;
    }

    public Map<String, List<CustomWidgetDTO>> listCustomWidgetWithOutBtnByAPPNames(String[] name) {
        return getCustomWidgetAPPByName(name).stream().collect(Collectors.toMap(CustomWidgetDTO::getName, app -> listCustomWidgetWithOutBtnByParentId(app.getId())));
    }

    public List<CustomWidgetDTO> listCustomWidgetBtnByParentId(String parentId, String appName, Integer userId) {
        List<CustomWidgetDTO> buttons = find(listCustomWidgetByParentId(parentId), "type", "button");
        return appName == null ? buttons : find(buttons, "id", data.users().getOrDefault(userId, new String[0]));
    }

    public List<CustomWidgetDTO> getCustomWidgetAPPByName(String[] appName) {
        List<CustomWidgetDTO> apps = find(data.customWidgets(), "type", "app");
        return appName.length == 0 ? apps : find(apps, "name", appName);
    }

    public List<CustomWidgetDTO> listCustomWidgetByIds(String[] customWidgetIds) {
        return find(data.customWidgets(), "id", customWidgetIds);
    }
}
