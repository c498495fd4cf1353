/*
 * Declares each widget-service operation with Spring MVC mapping annotations, so one interface can
 * describe both a server controller and a Feign client that turns each call into an HTTP request,
 * as OrupFeignClient does for OrupRemoteService. Widgets and custom widgets each form trees
 * through parentId and children, custom widgets carry a widgetId, and the business and sql-config
 * lookups are keyed by custom widget id. Plain arguments go as query parameters, and array
 * parameters also accept comma-separated values.
 */
package com.melnelor.api.widget.remote;

import com.melnelor.api.widget.dto.CustomWidgetBusinessDTO;
import com.melnelor.api.widget.dto.CustomWidgetDTO;
import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.api.widget.dto.WidgetDTO;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 模块远程服务，路径和参数同 WidgetProxyController
 */
public interface WidgetRemoteService {

    @GetMapping("/getWidgetById")
    WidgetDTO getWidgetById(@RequestParam String id);

    @GetMapping("/listWidgetByParentId")
    List<WidgetDTO> listWidgetByParentId(@RequestParam String parentId);

    @GetMapping("getTreeWidget")
    List<WidgetDTO> getTreeWidget(@RequestParam String parentId);

    /**
     * The only operation with a JSON body; total counts every match while rows holds just the
     * requested page.
     */
    @PostMapping("/searchWidget")
    QueryResult<WidgetDTO> searchWidget(@RequestBody QueryFilter queryFilter);

    @GetMapping("getCustomWidgetById")
    CustomWidgetDTO getCustomWidgetById(@RequestParam String id);

    @GetMapping("listCustomBizByCustomId")
    List<CustomWidgetBusinessDTO> listCustomBizByCustomId(@RequestParam String customWidgetId);

    @GetMapping("listCustomBizByCustomIds")
    List<CustomWidgetBusinessDTO> listCustomBizByCustomIds(@RequestParam String[] customWidgetIds);

    @GetMapping("listCusWidSqlConfigDTOsByCusId")
    List<CustomWidgetSqlConfigDTO> listCusWidSqlConfigDTOsByCusId(@RequestParam String customWidgetId);

    @GetMapping("getCustomWidgetSqlConfigDTO")
    CustomWidgetSqlConfigDTO getCustomWidgetSqlConfigDTO(@RequestParam String customWidgetId, @RequestParam String type);

    @GetMapping("/listCustomWidgetByParentId")
    List<CustomWidgetDTO> listCustomWidgetByParentId(@RequestParam String parentId);

    /**
     * POST like the two below, yet both arguments still travel as request parameters, not in a
     * body.
     */
    @PostMapping("/selectWidgets")
    List<CustomWidgetDTO> selectWidgets(@RequestParam String customAppId, @RequestParam String[] widgetIds);

    @PostMapping("/selectWidgetMenus")
    List<CustomWidgetDTO> selectWidgetMenus(@RequestParam String parentId, @RequestParam String[] widgetIds);

    @PostMapping("/selectWidgetBtns")
    List<CustomWidgetDTO> selectWidgetBtns(@RequestParam String parentId, @RequestParam String[] widgetIds);

    @GetMapping("getTreeCustomWidget")
    List<CustomWidgetDTO> getTreeCustomWidget(@RequestParam String parentId);

    /**
     * The empty default lets callers omit the parameter; it converts to an empty array instead of
     * a 400.
     */
    @GetMapping("getTreeCustomWidgetByChildrenId")
    List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId(@RequestParam(defaultValue = "") String[] childrenIds);

    @GetMapping("listCustomWidgetWithOutBtnByParentId")
    List<CustomWidgetDTO> listCustomWidgetWithOutBtnByParentId(@RequestParam String parentId);

    /**
     * Several names may be repeated or comma-separated; the result is keyed per app name.
     */
    @GetMapping("listCustomWidgetWithOutBtnByAPPNames")
    Map<String, List<CustomWidgetDTO>> listCustomWidgetWithOutBtnByAPPNames(@RequestParam String[] name);

    /**
     * appName may be omitted, but a request without parentId or userId answers 400.
     */
    @GetMapping("/listCustomWidgetBtnByParentId")
    List<CustomWidgetDTO> listCustomWidgetBtnByParentId(@RequestParam String parentId, @RequestParam(required = false) String appName, @RequestParam Integer userId);

    /**
     * The path spells App where the method spells APP, and callers must use the path; omitting
     * appName yields an empty array.
     */
    @GetMapping("getCustomWidgetAppByName")
    List<CustomWidgetDTO> getCustomWidgetAPPByName(@RequestParam(defaultValue = "") String[] appName);

    @GetMapping("/listCustomWidgetByIds")
    List<CustomWidgetDTO> listCustomWidgetByIds(@RequestParam(defaultValue = "") String[] customWidgetIds);
}
