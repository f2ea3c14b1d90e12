/*
 * Spring component that maps a course query's numeric search type to the handler bean that serves
 * it. Each handler is injected by bean name. getHandler converts the code to a
 * UmengCourseSearchType constant and returns the field for that constant, so the search service
 * can call query on the result. Some search types share a handler, and constants without their own
 * case fall through to the common handler.
 */
package com.ixtavan.umeng.search.selector.strategy;

import com.ixtavan.umeng.search.api.constant.UmengCourseSearchType;
import com.ixtavan.umeng.search.api.query.UmengCourseQuery;
import com.ixtavan.umeng.search.selector.handler.UmengCourseQueryHandler;
import com.ixtavan.umeng.search.selector.handler.close.UshangSelfCourseSearchHandler;
import com.ixtavan.umeng.search.selector.handler.ex.ExShopCourseSearchHandler;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("umengCourseQueryStrategy")
public class UmengCourseQueryStrategy {

    private static final Logger log = LoggerFactory.getLogger(UmengCourseQueryStrategy.class);

    @Resource(name = "ushangSelectCenterSearchHandler")
    private UmengCourseQueryHandler ushangSelectCenterSearchHandler;
    @Resource(name = "ushangUmengSaleSearchHandler")
    private UmengCourseQueryHandler ushangUmengSaleSearchHandler;
    @Resource(name = "ushangShopSearchHandler")
    private UmengCourseQueryHandler ushangShopSearchHandler;
    @Resource(name = "ushangCourseSettleSearchHandler")
    private UmengCourseQueryHandler ushangCourseSettleSearchHandler;
    @Resource(name = "ushangCircleSearchHandler")
    private UmengCourseQueryHandler ushangCircleSearchHandler;
    @Resource(name = "udaiCourseCommissionSearchHandler")
    private UmengCourseQueryHandler udaiCourseCommissionSearchHandler;
    @Resource(name = "ukeCourseSearchHandler")
    private UmengCourseQueryHandler ukeCourseSearchHandler;
    @Resource(name = "ukeShopSearchHandler")
    private UmengCourseQueryHandler ukeShopSearchHandler;
    @Resource(name = "everyBodyCourseSearchHandler")
    private UmengCourseQueryHandler everyBodyCourseSearchHandler;
    @Resource(name = "commonCourseSearchHandler")
    private UmengCourseQueryHandler commonCourseSearchHandler;
    @Resource(name = "branchCompanyUkeCourseSearchHandler")
    private UmengCourseQueryHandler branchCompanyUkeCourseSearchHandler;
    @Resource(name = "branchDirectChildCourseSearchHandler")
    private UmengCourseQueryHandler branchDirectChildCourseSearchHandler;
    @Resource(name = "openShopCourseSearchHandler")
    private UmengCourseQueryHandler openShopCourseSearchHandler;
    /**
     * Declared with its concrete class rather than the handler interface; getHandler can return it
     * only because that class is a UmengCourseQueryHandler.
     */
    @Resource(name = "exShopCourseSearchHandler")
    private ExShopCourseSearchHandler exShopCourseSearchHandler;
    @Resource(name = "ushangSelfCourseSearchHandler")
    private UshangSelfCourseSearchHandler ushangSelfCourseSearchHandler;

    /**
     * For example, a code that maps to EX_SHOP_SEARCH returns exShopCourseSearchHandler, and a
     * query with no type returns null; otherwise the result is one of the injected fields.
     */
    public UmengCourseQueryHandler getHandler(UmengCourseQuery courseQuery) {
        Integer courseSearchType = courseQuery.getCourseSearchType();
        // A missing type is not defaulted to the common handler; the null return makes the caller
        // reject the query with -2.
        if (courseSearchType == null) {
            log.warn("have not specify courseSearchType");
            return null;
        }

        // getByCode must return a constant for this code, because a null result would make the
        // switch throw NullPointerException instead of reaching default.
        switch (UmengCourseSearchType.getByCode(courseSearchType)) {
            case CLOSE_U_SHANG_SELECT_CENTER:
                return ushangSelectCenterSearchHandler;
            case CLOSE_U_SHANG_UM_SALE:
                return ushangUmengSaleSearchHandler;
            case CLOSE_U_SHANG_SHOP:
                return ushangShopSearchHandler;
            case CLOSE_U_SHANG_COURSE_SETTLE:
                return ushangCourseSettleSearchHandler;
            case CLOSE_U_SHANG_CIRCLE:
                return ushangCircleSearchHandler;
            case CLOSE_U_DAI_COURSE_COMMISSION:
                return udaiCourseCommissionSearchHandler;
            case CLOSE_U_KE_SEARCH:
                return ukeCourseSearchHandler;
            case CLOSE_U_KE_SHOP:
                return ukeShopSearchHandler;
            case CLOSE_EVERY_BODY_SALE:
                return everyBodyCourseSearchHandler;
            case CLOSE_SYSTEM_COURSE:
                return ushangSelfCourseSearchHandler;
            case OPEN_BRANCH_U_KE_SEARCH:
                return branchCompanyUkeCourseSearchHandler;
            // OPEN_U_DAI_SEARCH and OPEN_U_KE_SEARCH both resolve to the branch direct-child
            // handler, so that one handler serves both search types.
            case OPEN_U_DAI_SEARCH:
                return branchDirectChildCourseSearchHandler;
            case OPEN_U_KE_SEARCH:
                return branchDirectChildCourseSearchHandler;
            case OPEN_SHOP_SEARCH:
                return openShopCourseSearchHandler;
            case EX_SHOP_SEARCH:
                return exShopCourseSearchHandler;
            // COMM and any constant not listed above both get the common handler, so a new search
            // type added without a case here is routed there without any warning.
            case COMM:
                return commonCourseSearchHandler;
            default:
                return commonCourseSearchHandler;
        }
    }
}
