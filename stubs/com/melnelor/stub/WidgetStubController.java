package com.melnelor.stub;

import com.melnelor.api.widget.dto.CustomWidgetBusinessDTO;
import com.melnelor.api.widget.dto.CustomWidgetDTO;
import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.api.widget.dto.WidgetDTO;
import com.melnelor.api.widget.remote.WidgetRemoteService;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 替身（stand-in）：代替远程模块服务，由替身数据算出
 */
@RestController
@RequestMapping("/dist-micro-widget/widget")
public class WidgetStubController implements WidgetRemoteService {

    @Autowired
    StubApplication stub;

    @Autowired
    ObjectMapper objectMapper;

    private static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        return list.stream().filter(predicate).toList();
    }

    private static <T> T first(List<T> list, Predicate<T> predicate) {
        return list.stream().filter(predicate).findFirst().orElse(null);
    }

    private static Object property(Object bean, String name) {
        return new BeanWrapperImpl(bean).getPropertyValue(name);
    }

    /**
     * 树：under 的各项及其各层子项（复制后填 children），只取 keep 的项
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> tree(List<T> all, Predicate<T> under, Predicate<T> keep) {
        return all.stream().filter(under.and(keep)).map(item -> {
            BeanWrapper copy = new BeanWrapperImpl(objectMapper.convertValue(item, item.getClass()));
            Object id = copy.getPropertyValue("id");
            copy.setPropertyValue("children", tree(all, child -> id.equals(property(child, "parentId")), keep));
            return (T) copy.getWrappedInstance();
        }).toList();
    }

    private List<CustomWidgetDTO> select(String parentId, String[] widgetIds, String type) {
        List<CustomWidgetDTO> added = new ArrayList<>();
        for (String widgetId : widgetIds) {
            WidgetDTO widgetDTO = getWidgetById(widgetId);
            if (widgetDTO != null) {
                CustomWidgetDTO customWidgetDTO = new CustomWidgetDTO();
                customWidgetDTO.setId(UUID.randomUUID().toString());
                customWidgetDTO.setParentId(parentId);
                customWidgetDTO.setWidgetId(widgetId);
                customWidgetDTO.setName(widgetDTO.getName());
                customWidgetDTO.setType(type);
                added.add(customWidgetDTO);
            }
        }
        stub.data.customWidgets().addAll(added);
        return added;
    }

    public WidgetDTO getWidgetById(String id) {
        return first(stub.data.widgets(), w -> w.getId().equals(id));
    }

    public List<WidgetDTO> listWidgetByParentId(String parentId) {
        return filter(stub.data.widgets(), w -> parentId.equals(w.getParentId()));
    }

    public List<WidgetDTO> getTreeWidget(String parentId) {
        return tree(stub.data.widgets(), w -> parentId.equals(w.getParentId()), w -> true);
    }

    public QueryResult<WidgetDTO> searchWidget(QueryFilter queryFilter) {
        List<WidgetDTO> found = filter(stub.data.widgets(), w -> queryFilter.getParams().entrySet().stream()
                .allMatch(e -> String.valueOf(property(w, e.getKey())).contains(e.getValue())));
        QueryResult<WidgetDTO> result = new QueryResult<>();
        result.setTotal(found.size());
        result.setRows(found.stream().skip((long) (queryFilter.getPage() - 1) * queryFilter.getPageSize()).limit(queryFilter.getPageSize()).toList());
        return result;
    }

    public CustomWidgetDTO getCustomWidgetById(String id) {
        return first(stub.data.customWidgets(), c -> c.getId().equals(id));
    }

    public List<CustomWidgetBusinessDTO> listCustomBizByCustomId(String customWidgetId) {
        return filter(stub.data.businesses(), b -> b.getCustomWidgetId().equals(customWidgetId));
    }

    public List<CustomWidgetBusinessDTO> listCustomBizByCustomIds(String[] customWidgetIds) {
        return filter(stub.data.businesses(), b -> Arrays.asList(customWidgetIds).contains(b.getCustomWidgetId()));
    }

    public List<CustomWidgetSqlConfigDTO> listCusWidSqlConfigDTOsByCusId(String customWidgetId) {
        return filter(stub.data.sqlConfigs(), s -> s.getCustomWidgetId().equals(customWidgetId));
    }

    public CustomWidgetSqlConfigDTO getCustomWidgetSqlConfigDTO(String customWidgetId, String type) {
        return first(stub.data.sqlConfigs(), s -> s.getCustomWidgetId().equals(customWidgetId) && s.getType().equals(type));
    }

    public List<CustomWidgetDTO> listCustomWidgetByParentId(String parentId) {
        return filter(stub.data.customWidgets(), c -> parentId.equals(c.getParentId()));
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
        return tree(stub.data.customWidgets(), c -> parentId.equals(c.getParentId()), c -> !"button".equals(c.getType()));
    }

    public List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId(String[] childrenIds) {
        Set<String> ids = new HashSet<>();
        for (String childrenId : childrenIds) {
            CustomWidgetDTO customWidgetDTO = getCustomWidgetById(childrenId);
            while (customWidgetDTO != null && ids.add(customWidgetDTO.getId())) {
                customWidgetDTO = getCustomWidgetById(customWidgetDTO.getParentId());
            }
        }
        return tree(stub.data.customWidgets(), c -> !ids.contains(c.getParentId()), c -> ids.contains(c.getId()));
    }

    public List<CustomWidgetDTO> listCustomWidgetWithOutBtnByParentId(String parentId) {
        List<CustomWidgetDTO> list = new ArrayList<>();
        for (CustomWidgetDTO customWidgetDTO : listCustomWidgetByParentId(parentId)) {
            if (!"button".equals(customWidgetDTO.getType())) {
                list.add(customWidgetDTO);
                list.addAll(listCustomWidgetWithOutBtnByParentId(customWidgetDTO.getId()));
            }
        }
        return list;
    }

    public Map<String, List<CustomWidgetDTO>> listCustomWidgetWithOutBtnByAPPNames(String[] name) {
        return getCustomWidgetAPPByName(name).stream().collect(Collectors.toMap(CustomWidgetDTO::getName, app -> listCustomWidgetWithOutBtnByParentId(app.getId())));
    }

    public List<CustomWidgetDTO> listCustomWidgetBtnByParentId(String parentId, String appName, Integer userId) {
        List<String> own = stub.data.users().getOrDefault(userId, List.of());
        return filter(stub.data.customWidgets(), c -> parentId.equals(c.getParentId()) && "button".equals(c.getType()) && (appName == null || own.contains(c.getId())));
    }

    public List<CustomWidgetDTO> getCustomWidgetAPPByName(String[] appName) {
        List<String> names = Arrays.asList(appName);
        return filter(stub.data.customWidgets(), c -> "app".equals(c.getType()) && (names.isEmpty() || names.contains(c.getName())));
    }

    public List<CustomWidgetDTO> listCustomWidgetByIds(String[] customWidgetIds) {
        return filter(stub.data.customWidgets(), c -> Arrays.asList(customWidgetIds).contains(c.getId()));
    }
}
