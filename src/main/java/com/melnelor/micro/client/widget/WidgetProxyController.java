/*
 * Exposes widget and custom-widget REST endpoints under the "widget" prefix. Each one forwards its
 * arguments to the injected WidgetRemoteService and returns the result unchanged, so callers reach
 * the widget service through this application. The controller is registered only when the local
 * widget controller class is missing from the classpath, the same condition that registers the
 * Feign client extending that interface. Only the button listing does more: it first works out
 * which user the request is for. The class holds no state beyond its two injected services.
 */
package com.melnelor.micro.client.widget;

import com.melnelor.api.widget.dto.CustomWidgetBusinessDTO;
import com.melnelor.api.widget.dto.CustomWidgetDTO;
import com.melnelor.api.widget.dto.CustomWidgetSqlConfigDTO;
import com.melnelor.api.widget.dto.WidgetDTO;
import com.melnelor.api.widget.remote.WidgetRemoteService;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.security.core.DistSecurityContextHolder;
import com.melnelor.common.security.vo.UserVO;
import com.melnelor.common.util.LogUtil;
import com.melnelor.orup.service.OrupRemoteService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "组件-模块（远程服务）")
@RestController
@RequestMapping("widget")
@ConditionalOnMissingClass("com.melnelor.widget.controller.WidgetController")
public class WidgetProxyController {

    /**
     * Every endpoint delegates here. Under this controller's condition, the Feign client extending
     * this interface is also registered and can fill this field, making each call an HTTP request
     * to the widget service.
     */
    @Autowired
    WidgetRemoteService widgetRemoteService;

    /**
     * Used only by the button listing, to turn a caller-supplied user id into a user record.
     */
    @Autowired
    OrupRemoteService orupRemoteService;

    /**
     * Paths with and without a leading slash both resolve under the class-level "widget" prefix,
     * because Spring joins the two with a separator.
     */
    @GetMapping("/getWidgetById")
    @Operation(summary = "通过id获取模块")
    WidgetDTO getWidgetById(@Parameter(name = "id", description = "模块id", required = true) @RequestParam(value = "id", required = true) String id) {
        // The id is required, so Spring rejects a request without it before this line runs;
        // whatever the remote service returns, null included, goes back as received.
        return widgetRemoteService.getWidgetById(id);
    }

    /**
     * 根据parentId查询Widget列表
     *
     * @param parentId //父ID
     * @return List<WidgetDTO> 模块DTO列表
     */
    @GetMapping("/listWidgetByParentId")
    @Operation(summary = "根据父Id查询模块列表")
    List<WidgetDTO> listWidgetByParentId(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId) {
        // Plain pass-through; what counts as a child of the parent is decided by the remote
        // service.
        return widgetRemoteService.listWidgetByParentId(parentId);
    }


    /**
     * 获取模块树
     *
     * @param parentId
     */
    @GetMapping("getTreeWidget")
    @Operation(summary = "获取模块树")
    List<WidgetDTO> getTreeWidget(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId) {
        // The tree's shape and depth come entirely from the remote service; this method neither
        // builds nor trims it.
        return widgetRemoteService.getTreeWidget(parentId);
    }

    /**
     * 查询模块
     *
     * @param queryFilter
     */
    @PostMapping("/searchWidget")
    @Operation(summary = "查询模块")
    QueryResult<WidgetDTO> searchWidget(@Parameter(description = "筛选条件") @RequestBody QueryFilter queryFilter) {
        // The filter arrives as the JSON request body and is forwarded as is, so paging and
        // matching rules live on the remote side.
        return widgetRemoteService.searchWidget(queryFilter);
    }


    /**
     * <p>根据自定义模块id查询CustomWidgetDTO</p>
     *
     * @param id
     */
    @GetMapping("getCustomWidgetById")
    @Operation(summary = "根据id获取自定义模块")
    CustomWidgetDTO getCustomWidgetById(@Parameter(name = "id", description = "id", required = true) @RequestParam(value = "id", required = true) String id) {
        // Returns the remote result for the given id without checking for a missing record.
        return widgetRemoteService.getCustomWidgetById(id);
    }

    /**
     * 根据自定义组件id查询业务Dto
     *
     * @param customWidgetId
     */
    @GetMapping("listCustomBizByCustomId")
    @Operation(summary = "根据自定义模块id获取业务Id")
    List<CustomWidgetBusinessDTO> listCustomBizByCustomId(@Parameter(name = "customWidgetId", description = "自定义模块Id", required = true) @RequestParam(value = "customWidgetId", required = true) String customWidgetId) {
        // A single id is forwarded; the plural variant below takes several at once.
        return widgetRemoteService.listCustomBizByCustomId(customWidgetId);
    }


    /**
     * 根据自定义组件id查询业务Dto
     *
     * @param customWidgetIds
     */
    @GetMapping("listCustomBizByCustomIds")
    @Operation(summary = "根据自定义模块id获取业务Id")
    List<CustomWidgetBusinessDTO> listCustomBizByCustomIds(@Parameter(name = "customWidgetIds", description = "自定义模块Ids", required = true) @RequestParam(value = "customWidgetIds", required = true) String[] customWidgetIds) {
        // Spring accepts the ids as repeated parameters or as one comma-separated value and
        // converts either form into the array passed on.
        return widgetRemoteService.listCustomBizByCustomIds(customWidgetIds);
    }

    /**
     * 根据自定义组件id查询数据服务
     *
     * @param customWidgetId
     */
    @GetMapping("listCusWidSqlConfigDTOsByCusId")
    @Operation(summary = "根据自定义模块id获取数据服务Id")
    List<CustomWidgetSqlConfigDTO> listCusWidSqlConfigDTOsByCusId(@Parameter(name = "customWidgetId", description = "自定义模块Id", required = true) @RequestParam(value = "customWidgetId", required = true) String customWidgetId) {

        // Forwards the required custom widget id and returns the remote list unchanged.
        return widgetRemoteService.listCusWidSqlConfigDTOsByCusId(customWidgetId);
    }

    /**
     * 根据id和类型获取数据服务
     *
     * @param customWidgetId
     * @param type
     */
    @GetMapping("getCustomWidgetSqlConfigDTO")
    @Operation(summary = "根据id和类型获取数据服务")
    CustomWidgetSqlConfigDTO getCustomWidgetSqlConfigDTO(@Parameter(name = "customWidgetId", description = "自定义模块Id", required = true) @RequestParam(value = "customWidgetId", required = true) String customWidgetId, @Parameter(name = "type", description = "类型", required = true) @RequestParam(value = "type", required = true) String type) {
        // Both customWidgetId and type are required and are forwarded together as one lookup key.
        return widgetRemoteService.getCustomWidgetSqlConfigDTO(customWidgetId, type);
    }

    /**
     * 根据父Id获取自定义组件
     *
     * @param parentId
     */
    @GetMapping("/listCustomWidgetByParentId")
    @Operation(summary = "根据父Id获取自定义组件")
    List<CustomWidgetDTO> listCustomWidgetByParentId(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId) {
        // Forwards the required parent id unchanged.
        return widgetRemoteService.listCustomWidgetByParentId(parentId);
    }

    /**
     * 保存选择的模块
     *
     * @param customAppId
     * @param widgetIds
     */
    @PostMapping("/selectWidgets")
    @Operation(summary = "保存选择的模块")
    List<CustomWidgetDTO> selectWidgets(@Parameter(name = "customAppId", description = "自定义AppId", required = true) @RequestParam(value = "customAppId", required = true) String customAppId, @Parameter(name = "widgetIds", description = "选择的模块Id", required = true) @RequestParam(value = "widgetIds", required = true) String[] widgetIds) {
        // Reached by POST. The app id and the chosen widget ids are forwarded together, and the
        // remote service decides what is stored and which records come back.
        return widgetRemoteService.selectWidgets(customAppId, widgetIds);
    }

    /**
     * 添加菜单
     *
     * @param parentId
     * @param widgetIds
     */
    @PostMapping("/selectWidgetMenus")
    @Operation(summary = "保存选中的菜单")
    List<CustomWidgetDTO> selectWidgetMenus(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId, @Parameter(name = "widgetIds", description = "选择的菜单Id", required = true) @RequestParam(value = "widgetIds", required = true) String[] widgetIds) {
        // Same forwarding as the widget selection above, keyed by a parent id instead of an app
        // id.
        return widgetRemoteService.selectWidgetMenus(parentId, widgetIds);
    }


    /**
     * <p>添加按钮</p>
     *
     * @param parentId
     * @param widgetIds
     */
    @PostMapping("/selectWidgetBtns")
    @Operation(summary = "保存选中的按钮")
    List<CustomWidgetDTO> selectWidgetBtns(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId, @Parameter(name = "widgetIds", description = "选择的按钮Id", required = true) @RequestParam(value = "widgetIds", required = true) String[] widgetIds) {
        // Same shape as the menu selection, forwarding the parent id and chosen ids.
        return widgetRemoteService.selectWidgetBtns(parentId, widgetIds);
    }


    /**
     * 获取自定义模块树,不包含按钮
     *
     * @param parentId
     */
    @GetMapping("getTreeCustomWidget")
    @Operation(summary = "获取自定义模块树，不包含按钮")
    List<CustomWidgetDTO> getTreeCustomWidget(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId) {
        // Forwards the parent id; leaving out buttons is the remote service's job.
        return widgetRemoteService.getTreeCustomWidget(parentId);

    }


    /**
     * 根据子id获取自定义模块树
     *
     * @param childrenIds
     */
    @GetMapping("getTreeCustomWidgetByChildrenId")
    @Operation(summary = "根据子id获取自定义模块树")
    List<CustomWidgetDTO> getTreeCustomWidgetByChildrenId(String[] childrenIds) {
        // This parameter has no @RequestParam, so Spring binds it by name as an optional request
        // parameter, and a request without it forwards null.
        return widgetRemoteService.getTreeCustomWidgetByChildrenId(childrenIds);

    }

    /**
     * 获取自定义模块及其子模块,不包含按钮
     *
     * @param parentId
     */
    @GetMapping("listCustomWidgetWithOutBtnByParentId")
    @Operation(summary = "获取自定义模块及其子模块，不包含按钮")
    List<CustomWidgetDTO> listCustomWidgetWithOutBtnByParentId(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId) {
        // Forwards the required parent id; no filtering happens here.
        return widgetRemoteService.listCustomWidgetWithOutBtnByParentId(parentId);
    }


    /**
     * 通过多个应用名称获取自定义模块及其子模块,不包含按钮
     *
     * @param name
     */
    @GetMapping("listCustomWidgetWithOutBtnByAPPNames")
    @Operation(summary = "通过多个应用名称获取自定义模块及其子模块，不包含按钮")
    Map<String, List<CustomWidgetDTO>> listCustomWidgetWithOutBtnByAPPNames(@Parameter(name = "name", description = "父Id", required = true) @RequestParam(value = "name", required = true) String[] name) {
        // Several names may be sent as repeated or comma-separated values. The returned map is
        // passed back exactly as the remote service builds it.
        return widgetRemoteService.listCustomWidgetWithOutBtnByAPPNames(name);
    }

    /**
     * <p>通过父id获取按钮，用户取自userId，否则取当前登录用户</p>
     *
     * @param parentId
     * @param appName
     * @param userId
     */
    @GetMapping("/listCustomWidgetBtnByParentId")
    @Operation(summary = "通过父id获取按钮")
    List<CustomWidgetDTO> listCustomWidgetBtnByParentId(@Parameter(name = "parentId", description = "父Id", required = true) @RequestParam(value = "parentId", required = true) String parentId, @Parameter(name = "appName", description = "应用名称，开启权限过滤", required = false) @RequestParam(value = "appName", required = false) String appName, @Parameter(name = "userId", description = "用户id", required = false) @RequestParam(value = "userId", required = false) Integer userId) {
        // The user is chosen in order: an explicit positive userId first, then the logged-in user;
        // if neither gives a user, the method stops.
        UserVO userVO = null;
        // A zero or negative id skips the lookup and is treated the same as an absent one.
        if (userId != null && userId > 0) {
            userVO = orupRemoteService.getUser(userId);
        }
        // Also reached when the lookup for a positive id returns null, so an unknown id falls back
        // to the current login user instead of failing.
        if (userVO == null) {
            userVO = DistSecurityContextHolder.getLoginUser();
        }
        // With no user from either source, the method logs a warning and returns an empty list
        // without calling the widget service.
        if (userVO == null) {
            LogUtil.warn(this, "listCustomWidgetBtnByParentId where user is null");
            return new ArrayList<>();
        }
        // The parameter is replaced by the resolved user's id, so the remote call gets a found
        // user's id. For example, userId=0 with logged-in user 12 forwards 12.
        userId = userVO.getId();
        return widgetRemoteService.listCustomWidgetBtnByParentId(parentId, appName, userId);
    }


    /**
     * 根据应用名称获取自定义组件
     *
     * @param appName
     */
    @GetMapping("getCustomWidgetAppByName")
    @Operation(summary = "根据父Id获取自定义组件")
    List<CustomWidgetDTO> getCustomWidgetAPPByName(@Parameter(name = "appName", description = "应用名称") @RequestParam(value = "appName", required = false, defaultValue = "") String[] appName) {
        // The names are optional; a request without them falls back to the declared default
        // instead of being rejected.
        return widgetRemoteService.getCustomWidgetAPPByName(appName);
    }

    /**
     * <p>通过ids获取自定义菜单</p>
     *
     * @param customWidgetIds
     */
    @GetMapping("/listCustomWidgetByIds")
    @Operation(summary = "根据Id获取自定义组件")
    List<CustomWidgetDTO> listCustomWidgetByIds(@Parameter(name = "customWidgetIds", description = "菜单ids") @RequestParam(value = "customWidgetIds", required = false, defaultValue = "") String[] customWidgetIds) {
        // The ids are optional, as in the app-name lookup above; whatever the default converts to
        // is forwarded unchanged.
        return widgetRemoteService.listCustomWidgetByIds(customWidgetIds);
    }

}
