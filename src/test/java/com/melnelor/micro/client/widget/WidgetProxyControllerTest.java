/*
 * Runs this application with MockMvc against StubApplication on a free port, checking that each
 * /widget operation returns the remote answer, that search pages correctly, that the login user
 * feeds the button query, and that the API docs match the remote paths.
 */
package com.melnelor.micro.client.widget;

import com.melnelor.common.security.vo.UserVO;
import com.melnelor.stub.StubApplication;

import java.util.Collections;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.TestSocketUtils;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.client.RestTemplate;

import static org.hamcrest.Matchers.*;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

@SpringBootTest
@AutoConfigureMockMvc
class WidgetProxyControllerTest {

    /**
     * Static so the static property-source method can read it; one port serves both services.
     */
    static int port = TestSocketUtils.findAvailableTcpPort();

    @Autowired
    MockMvc mvc;

    @DynamicPropertySource
    static void remote(DynamicPropertyRegistry registry) {
        // Runs synchronously, so the server listens before the test context builds its clients;
        // the command-line port outranks the default port StubApplication.main sets.
        StubApplication.main(new String[]{"--server.port=" + port});
        for (String service : new String[]{"dist-micro-widget", "dist-micro-orup"}) {
            // Simple discovery entries make both service names resolve to this host; the path
            // prefixes keep the two services apart.
            registry.add("spring.cloud.discovery.client.simple.instances." + service + "[0].uri", () -> "http://localhost:" + port);
        }
    }

    ResultActions call(String url) throws Exception {
        // Paths starting with select are POST mappings; searchWidget is POST too but needs a body,
        // so it is called separately.
        return mvc.perform(url.startsWith("select") ? post("/widget/" + url) : get("/widget/" + url));
    }

    /**
     * Each row is url, JSON path and the expected toString of the match, so arrays are written as
     * JSON text. Rows run in order: the select rows create entries under parent new that the later
     * parentId=new button row reads, so reordering breaks it.
     */
    @ParameterizedTest
    @CsvSource(delimiter = ' ', textBlock = """
            getWidgetById?id=w11 $.name 用户
            listWidgetByParentId?parentId=w1 $[*].id ["w11"]
            getTreeWidget?parentId=0 $..id ["w1","w11","w111","w112","w2"]
            getCustomWidgetById?id=c11 $.name 系统
            listCustomWidgetByIds?customWidgetIds=c11,c21 $[*].id ["c11","c21"]
            listCustomWidgetByParentId?parentId=c111 $.length() 2
            listCustomBizByCustomId?customWidgetId=c11 $[*].businessId ["b1"]
            listCustomBizByCustomIds?customWidgetIds=c11,c21 $[*].businessId ["b1","b2"]
            listCusWidSqlConfigDTOsByCusId?customWidgetId=c111 $.length() 2
            getCustomWidgetSqlConfigDTO?customWidgetId=c111&type=form $.sqlConfigId s2
            selectWidgets?customAppId=new&widgetIds=w1,x $[*].type ["widget"]
            selectWidgetMenus?parentId=new&widgetIds=w11 $[*].type ["menu"]
            selectWidgetBtns?parentId=new&widgetIds=w111 $[*].name ["新增"]
            listCustomWidgetBtnByParentId?parentId=new&userId=1 $[*].widgetId ["w111"]
            getTreeCustomWidget?parentId=c1 $[0].children[0].children []
            getTreeCustomWidgetByChildrenId?childrenIds=c1111 $..id ["c1","c11","c111","c1111"]
            listCustomWidgetWithOutBtnByParentId?parentId=c1 $[*].id ["c11","c111"]
            listCustomWidgetWithOutBtnByAPPNames?name=oa $.oa[*].id ["c11","c111"]
            listCustomWidgetBtnByParentId?parentId=c111&userId=2&appName=oa $[*].id ["c1111"]
            listCustomWidgetBtnByParentId?parentId=c111&userId=99&appName=oa $ []
            getCustomWidgetAppByName?appName=crm $[*].id ["c2"]
            getCustomWidgetAppByName $[*].id ["c1","c2"]
            """)
    void answersFromTheRemoteService(String url, String path, String value) throws Exception {
        call(url).andExpect(jsonPath(path, hasToString(value)));
    }

    @Test
    void searchCountsAllAndCutsThePage() throws Exception {
        // Page 2 of size 2 skips (2-1)*2 = 2 of the 3 matches, leaving one row; a one-element list
        // is compared with the plain value.
        mvc.perform(post("/widget/searchWidget").contentType("application/json").content("{\"params\":{\"parentId\":\"w1\"},\"page\":2,\"pageSize\":2}"))
                .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.rows[*].id").value("w112"));
    }

    @Test
    void buttonsOfTheLoginUserAndMissingParameter() throws Exception {
        UserVO userVO = new UserVO();
        userVO.setId(2);
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken(userVO, null));
        // The query has no userId, so getting user 2's buttons shows the id comes from the login
        // principal set above.
        ResultActions loginUser = call("listCustomWidgetBtnByParentId?parentId=c111&appName=oa");
        // The request has already run, so clearing here keeps the login from leaking into later
        // tests on this thread.
        SecurityContextHolder.clearContext();
        loginUser.andExpect(jsonPath("$[*].id").value("c1111"));
        call("listCustomWidgetBtnByParentId").andExpect(status().isBadRequest());
    }

    @Test
    void apiDocsListTheOperationsAtTheRemotePaths() throws Exception {
        // Every operation must carry the one tag, and there must be 20 of them, one per
        // WidgetRemoteService method.
        String docs = mvc.perform(get("/v3/api-docs")).andExpect(jsonPath("$.paths.*.*.tags[0]", is(Collections.nCopies(20, "组件-模块（远程服务）"))))
                .andReturn().getResponse().getContentAsString();
        // Dropping the remote prefix makes its paths comparable with this application's /widget
        // paths.
        String remote = new RestTemplate().getForObject("http://localhost:" + port + "/v3/api-docs", String.class).replace("/dist-micro-widget", "");
        // Each match is a path with its first HTTP method, such as "/widget/searchWidget":{"post";
        // each must appear verbatim in the remote docs.
        assertTrue(Pattern.compile("\"/widget/\\w+\":\\{\"\\w+\"").matcher(docs).results().allMatch(operation -> remote.contains(operation.group())));
    }
}
