/*
 * Holds the parameters of a course search as a plain data object: a search type code plus five
 * optional condition groups, each a nested static class with its own fields. Every method is an
 * accessor that stores or returns a field with no checks, conversion or copying. Any field may be
 * null until a caller sets it; only hideGsxAppDownloadTip starts with a value (false). Callers
 * fill the object by calling setters in any order, and readers get back exactly the references
 * that were set. Lombok's @Data adds equals, hashCode and toString over all fields, and the
 * hand-written getters and setters take the place of the ones it would generate.
 */
package com.ixtavan.umeng.search.api.query;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.ToString;

/**
 * Umeng 课程搜索请求
 * 
 */
@ToString
@Data
public class UmengCourseQuery implements UmengQuery {
    /**
     * 检索类型
     */
    private Integer courseSearchType;
    /**
     * 分销检索条件
     */
    private QueryForAgent queryForAgent;
    /**
     * 渠道检索条件
     */
    private QueryForShop queryForShop;
    /**
     * 商圈检索条件
     */
    private QueryForCircle queryForCircle;
    /**
     * 基础检索条件
     */
    private QueryForBaseCondition queryForBaseCondition;
    /**
     * 每个人分享系列的检索条件
     */
    private QueryForEveryBodyShare queryForEveryBodyShare;

    /**
     * 获取检索类型
     *
     * @return 返回检索类型
     */
    public Integer getCourseSearchType() {
        // Returns the boxed Integer as stored, so it is null if setCourseSearchType was never
        // called; unboxing it to int in that state throws NullPointerException.
        return courseSearchType;
    }

    /**
     * 获取分销检索条件
     * 
     * @return 返回分销检索条件
     */
    public QueryForAgent getQueryForAgent() {
        // The returned QueryForAgent is the same instance that was passed to setQueryForAgent, so
        // changes made through it also show up in this query.
        return queryForAgent;
    }

    /**
     * 获取渠道检索条件
     *
     * @return 返回渠道检索条件
     */
    public QueryForShop getQueryForShop() {
        return queryForShop;
    }

    /**
     * 获取商圈检索
     * 
     * @return 返回商圈检索
     */
    public QueryForCircle getQueryForCircle() {
        // A null result means no circle group was attached. Each group field is independent, so
        // setting one group neither clears nor fills another.
        return queryForCircle;
    }

    /**
     * 获取基础检索条件
     * 
     * @return 返回基础检索条件
     */
    public QueryForBaseCondition getQueryForBaseCondition() {
        // pageSize, pageNum, the search text and the list filters are reached only through this
        // group, so reading them needs a null check on the group first.
        return queryForBaseCondition;
    }

    /**
     * 获取每个人分享系列的检索条件
     *
     * @return 返回每个人分享系列的检索条件
     */
    public QueryForEveryBodyShare getQueryForEveryBodyShare() {
        return queryForEveryBodyShare;
    }

    /**
     * 设置检索类型
     *
     * @param courseSearchType 检索类型
     */
    public void setCourseSearchType(Integer courseSearchType) {
        // No range check is done; any Integer, including null, is kept as given.
        this.courseSearchType = courseSearchType;
    }

    /**
     * 设置分销检索条件
     * 
     * @param queryForAgent 分销检索条件
     */
    public void setQueryForAgent(QueryForAgent queryForAgent) {
        // Stores the reference itself, so a later call replaces the whole group rather than
        // merging its fields into the existing one.
        this.queryForAgent = queryForAgent;
    }

    /**
     * 设置渠道检索条件
     *
     * @param queryForShop 渠道检索条件
     */
    public void setQueryForShop(QueryForShop queryForShop) {
        this.queryForShop = queryForShop;
    }

    /**
     * 设置商圈检索
     * 
     * @param queryForCircle 商圈检索
     */
    public void setQueryForCircle(QueryForCircle queryForCircle) {
        this.queryForCircle = queryForCircle;
    }

    /**
     * 设置基础检索条件
     * 
     * @param queryForBaseCondition 基础检索条件
     */
    public void setQueryForBaseCondition(QueryForBaseCondition queryForBaseCondition) {
        // Replacing this group swaps out all of its fields at once, including
        // hideGsxAppDownloadTip, which takes whatever value the new instance holds.
        this.queryForBaseCondition = queryForBaseCondition;
    }

    /**
     * 设置每个人分享系列的检索条件
     *
     * @param queryForEveryBodyShare 每个人分享系列的检索条件
     */
    public void setQueryForEveryBodyShare(QueryForEveryBodyShare queryForEveryBodyShare) {
        this.queryForEveryBodyShare = queryForEveryBodyShare;
    }

    /**
     * 商圈检索
     * 
     *
     */
    @Data
    public static class QueryForCircle implements Serializable {
        /**
         * 机构编号
         */
        private Integer agentId;
        /**
         * 是否选中
         */
        private Boolean haveSelected;

        /**
         * 获取机构编号
         *
         * @return 返回机构编号
         */
        public Integer getAgentId() {
            // QueryForCircle starts with the same agentId and haveSelected pair as QueryForAgent,
            // but the two classes share no type, so changing a field in one leaves the other
            // untouched. None of the Serializable classes here declares serialVersionUID, so Java
            // derives one from the class shape, and adding or renaming a field changes it.
            return agentId;
        }

        /**
         * 获取是否选中
         *
         * @return 返回是否选中
         */
        public Boolean getHaveSelected() {
            // Returns a Boolean that is null until set. A test such as if (getHaveSelected())
            // throws NullPointerException in that state, while
            // Boolean.TRUE.equals(getHaveSelected()) treats null as false.
            return haveSelected;
        }

        /**
         * 设置机构编号 
         *
         * @param agentId 机构编号
         */
        public void setAgentId(Integer agentId) {
            this.agentId = agentId;
        }

        /**
         * 设置是否选中
         *
         * @param haveSelected 是否选中
         */
        public void setHaveSelected(Boolean haveSelected) {
            this.haveSelected = haveSelected;
        }
    }

    /**
     * 分销检索条件
     * 
     *
     */
    @Data
    public static class QueryForAgent implements Serializable {
        /**
         * 机构编号
         */
        private Integer agentId;
        /**
         * 是否选中
         */
        private Boolean haveSelected;
        /**
         * 分销状态
         */
        private Integer tgStatus;
        /**
         * 其他的机构编号
         */
        private Integer otherAgentId;

        /**
         * 获取机构编号
         * 
         * @return 返回机构编号
         */
        public Integer getAgentId() {
            return agentId;
        }

        /**
         * 获取是否选中
         * 
         * @return 返回是否选中
         */
        public Boolean getHaveSelected() {
            return haveSelected;
        }

        /**
         * 获取分销状态
         * 
         * @return 返回分销状态
         */
        public Integer getTgStatus() {
            // tgStatus is kept as a raw Integer code, and nothing here limits it to a fixed set of
            // values.
            return tgStatus;
        }

        /**
         * 获取其他的机构编号
         * 
         * @return 返回其他的机构编号
         */
        public Integer getOtherAgentId() {
            // otherAgentId is stored separately from agentId, and nothing here requires the two to
            // differ or both to be set.
            return otherAgentId;
        }

        /**
         * 设置机构编号
         * 
         * @param agentId 机构编号
         */
        public void setAgentId(Integer agentId) {
            this.agentId = agentId;
        }

        /**
         * 设置是否选中
         * 
         * @param haveSelected 是否选中
         */
        public void setHaveSelected(Boolean haveSelected) {
            this.haveSelected = haveSelected;
        }

        /**
         * 设置分销状态
         * 
         * @param tgStatus 分销状态
         */
        public void setTgStatus(Integer tgStatus) {
            this.tgStatus = tgStatus;
        }

        /**
         * 设置其他的机构编号
         * 
         * @param otherAgentId 其他的机构编号
         */
        public void setOtherAgentId(Integer otherAgentId) {
            this.otherAgentId = otherAgentId;
        }
    }

    /**
     * 渠道检索条件
     * 
     *
     */
    @Data
    public static class QueryForShop implements Serializable {
        /**
         * 是否选中
         */
        private Boolean haveSelected;
        /**
         * 是否已经发布
         */
        private Boolean havePublished;
        /**
         * 渠道编号
         */
        private Integer shopId;
        /**
         * 分类编号
         */
        private Integer categoryId;
        /**
         * 机构编号
         */
        private Integer agentId;
        /**
         * 是否二级分
         */
        private Boolean is2Grade;

        /**
         * 获取是否选中
         * 
         * @return 返回是否选中
         */
        public Boolean getHaveSelected() {
            return haveSelected;
        }

        /**
         * 获取是否已经发布
         * 
         * @return 返回是否已经发布
         */
        public Boolean getHavePublished() {
            // Like haveSelected, this is a nullable Boolean, so null, true and false are three
            // distinct states.
            return havePublished;
        }

        /**
         * 获取渠道编号
         * 
         * @return 返回渠道编号
         */
        public Integer getShopId() {
            // shopId, categoryId and agentId are independent nullable Integers, so a caller can
            // set any combination of them, including none.
            return shopId;
        }

        /**
         * 获取分类编号
         * 
         * @return 返回分类编号
         */
        public Integer getCategoryId() {
            return categoryId;
        }

        /**
         * 获取机构编号
         * 
         * @return 返回机构编号
         */
        public Integer getAgentId() {
            return agentId;
        }

        /**
         * 获取是否二级分
         * 
         * @return 返回是否二级分
         */
        public Boolean getIs2Grade() {
            // For a Boolean wrapper field named is2Grade, Lombok would also name the getter
            // getIs2Grade, because its is-prefix rule applies only to primitive boolean. This
            // hand-written method therefore has the same name @Data alone would produce.
            return is2Grade;
        }

        /**
         * 设置是否选中
         * 
         * @param haveSelected 是否选中
         */
        public void setHaveSelected(Boolean haveSelected) {
            this.haveSelected = haveSelected;
        }

        /**
         * 设置是否已经发布
         * 
         * @param havePublished 是否已经发布
         */
        public void setHavePublished(Boolean havePublished) {
            this.havePublished = havePublished;
        }

        /**
         * 设置渠道编号
         * 
         * @param shopId 渠道编号
         */
        public void setShopId(Integer shopId) {
            this.shopId = shopId;
        }

        /**
         * 设置分类编号
         * 
         * @param categoryId 分类编号
         */
        public void setCategoryId(Integer categoryId) {
            this.categoryId = categoryId;
        }

        /**
         * 设置机构编号
         * 
         * @param agentId 机构编号
         */
        public void setAgentId(Integer agentId) {
            this.agentId = agentId;
        }

        /**
         * 设置是否二级分
         * 
         * @param is2Grade 是否二级分
         */
        public void setIs2Grade(Boolean is2Grade) {
            this.is2Grade = is2Grade;
        }
    }

    /**
     * 基础检索条件
     * 
     *
     */
    @Data
    public static class QueryForBaseCondition implements Serializable {
        /**
         * 检索词
         */
        private String query;
        /**
         * bizSort
         */
        private Integer bizSort;
        /**
         * 优先级列表
         */
        private List<Priority> priorities;
        /**
         * 地址编号列表
         */
        private List<Long> areaIds;
        /**
         * 科目编号列表
         */
        private List<Integer> subjectIds;
        /**
         * 课程类型列表
         */
        private List<Integer> types;
        /**
         * 上课方式
         */
        private List<Integer> lessonWays;
        /**
         * 每页大小
         */
        private Integer pageSize;
        /**
         * 页号
         */
        private Integer pageNum;
        /**
         * 价格过滤
         */
        private PriceFilter priceFilter;
        /**
         * 客户端IP
         */
        private String clientIp;
        /**
         * 是否隐藏下载app提示
         */
        private Boolean hideGsxAppDownloadTip = false;

        /**
         * 获取检索词
         * 
         * @return 返回检索词
         */
        public String getQuery() {
            // The search text is returned exactly as set, with no trimming or case change.
            return query;
        }

        /**
         * 获取bizSort
         * 
         * @return 返回bizSort
         */
        public Integer getBizSort() {
            return bizSort;
        }

        /**
         * 优先级列表
         *
         * @return 返回优先级列表
         */
        public List<Priority> getPriorities() {
            // Returns the caller's list itself, not a copy. Adding an element after setPriorities
            // changes this query's contents and the hashCode that @Data computes from it.
            return priorities;
        }

        /**
         * 获取地址编号列表
         * 
         * @return 返回地址编号列表
         */
        public List<Long> getAreaIds() {
            // areaIds holds Long elements, while subjectIds, types and lessonWays hold Integer, so
            // a List<Integer> of area ids cannot be passed to setAreaIds without converting each
            // element.
            return areaIds;
        }

        /**
         * 获取科目编号列表
         * 
         * @return 返回科目编号列表
         */
        public List<Integer> getSubjectIds() {
            return subjectIds;
        }

        /**
         * 获取课程类型列表
         * 
         * @return 返回课程类型列表
         */
        public List<Integer> getTypes() {
            return types;
        }

        /**
         * 获取上课方式
         * 
         * @return 返回上课方式
         */
        public List<Integer> getLessonWays() {
            return lessonWays;
        }

        /**
         * 获取每页大小
         * 
         * @return 返回每页大小
         */
        public Integer getPageSize() {
            // Stored as given; nothing here checks that it is positive.
            return pageSize;
        }

        /**
         * 获取页号
         * 
         * @return 返回页号
         */
        public Integer getPageNum() {
            // Not tied to pageSize in this class. For example, pageNum 3 with pageSize 20 stays
            // two separate numbers here, and no offset is computed from them.
            return pageNum;
        }

        /**
         * 获取价格过滤
         * 
         * @return 返回价格过滤
         */
        public PriceFilter getPriceFilter() {
            // Null means no price group was attached; a non-null PriceFilter may still have all
            // four of its fields null.
            return priceFilter;
        }

        /**
         * 获取客户端IP
         *
         * @return 返回客户端IP
         */
        public String getClientIp() {
            // Kept as a plain String with no format check.
            return clientIp;
        }

        /**
         * 获取是否要隐藏下载APP提示
         *
         * @return 返回是否要隐藏下载APP提示
         */
        public Boolean getHideGsxAppDownloadTip() {
            // Unlike every other field in these classes, this one starts as false rather than
            // null, so an untouched group reports false here. It becomes null only if
            // setHideGsxAppDownloadTip(null) is called.
            return hideGsxAppDownloadTip;
        }

        /**
         * 设置检索词
         * 
         * @param query 检索词
         */
        public void setQuery(String query) {
            this.query = query;
        }

        /**
         * 设置bizSort
         * 
         * @param bizSort bizSort
         */
        public void setBizSort(Integer bizSort) {
            this.bizSort = bizSort;
        }

        /**
         * 设置优先级列表
         *
         * @param priorities 优先级列表
         */
        public void setPriorities(List<Priority> priorities) {
            this.priorities = priorities;
        }

        /**
         * 设置地址编号列表
         * 
         * @param areaIds 地址编号列表
         */
        public void setAreaIds(List<Long> areaIds) {
            // Keeps the given list reference, so later changes the caller makes to that list are
            // seen through getAreaIds.
            this.areaIds = areaIds;
        }

        /**
         * 设置科目编号列表
         * 
         * @param subjectIds 科目编号列表
         */
        public void setSubjectIds(List<Integer> subjectIds) {
            this.subjectIds = subjectIds;
        }

        /**
         * 设置课程类型列表
         * 
         * @param types 课程类型列表
         */
        public void setTypes(List<Integer> types) {
            this.types = types;
        }

        /**
         * 设置上课方式
         * 
         * @param lessonWays 上课方式
         */
        public void setLessonWays(List<Integer> lessonWays) {
            this.lessonWays = lessonWays;
        }

        /**
         * 设置每页大小
         * 
         * @param pageSize 每页大小
         */
        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * 设置页号
         * 
         * @param pageNum 页号
         */
        public void setPageNum(Integer pageNum) {
            this.pageNum = pageNum;
        }

        /**
         * 设置价格过滤
         * 
         * @param priceFilter 价格过滤
         */
        public void setPriceFilter(PriceFilter priceFilter) {
            this.priceFilter = priceFilter;
        }

        /**
         * 设置客户端IP
         *
         * @param clientIp 客户端IP
         */
        public void setClientIp(String clientIp) {
            this.clientIp = clientIp;
        }

        /**
         * 设置是否隐藏下载app提示
         *
         * @param hideGsxAppDownloadTip 是否隐藏下载app提示
         */
        public void setHideGsxAppDownloadTip(Boolean hideGsxAppDownloadTip) {
            this.hideGsxAppDownloadTip = hideGsxAppDownloadTip;
        }
    }

    /**
     * 价格过滤
     * 
     *
     */
    @Data
    public static class PriceFilter {
        /**
         * Lower price bound, null until set. Float holds decimal prices only approximately; for
         * example, 19.99f is stored as the nearest float value, so comparing it with an exact
         * decimal amount may differ slightly.
         */
        private Float minPrice;
        /**
         * Flag that goes with minPrice but is stored on its own, so it can be set without a bound
         * or left null beside one.
         */
        private Boolean minInclude;
        /**
         * Nothing here compares this with minPrice, so a minimum of 100 and a maximum of 50 are
         * both stored unchanged.
         */
        private Float maxPrice;
        /**
         * Flag that goes with maxPrice, stored independently, so it is null unless set.
         */
        private Boolean maxInclude;

        /**
         * 获取最小价格
         * 
         * @return 返回最小价格
         */
        public Float getMinPrice() {
            return minPrice;
        }

        /**
         * 获取最小价格是否包含
         * 
         * @return 返回是否包含
         */
        public Boolean getMinInclude() {
            return minInclude;
        }

        /**
         * 获取最大价格
         * 
         * @return 返回最大价格
         */
        public Float getMaxPrice() {
            return maxPrice;
        }

        /**
         * 获取最大价格是否包含
         * 
         * @return 返回最大价格是否包含
         */
        public Boolean getMaxInclude() {
            return maxInclude;
        }

        /**
         * 设置最小价格
         * 
         * @param minPrice 最小价格
         */
        public void setMinPrice(Float minPrice) {
            this.minPrice = minPrice;
        }

        /**
         * 设置最小价格是否包含
         * 
         * @param minInclude 最小价格是否包含
         */
        public void setMinInclude(Boolean minInclude) {
            this.minInclude = minInclude;
        }

        /**
         * 设置最大价格
         * 
         * @param maxPrice 最大价格
         */
        public void setMaxPrice(Float maxPrice) {
            this.maxPrice = maxPrice;
        }

        /**
         * 设置最大价格是否包含
         * 
         * @param maxInclude 最大价格是否包含
         */
        public void setMaxInclude(Boolean maxInclude) {
            this.maxInclude = maxInclude;
        }
    }

    /**
     * 每个人分享系列的检索
     *
     */
    @Data
    public static class QueryForEveryBodyShare implements Serializable {
        /**
         * 机构编号
         */
        private Integer agentId;

        /**
         * 获取机构编号
         *
         * @return 机构编号
         */
        public Integer getAgentId() {
            // This group carries only agentId, so a non-null group with a null agentId is a
            // different state from having no group at all.
            return agentId;
        }

        /**
         * 设置机构编号
         *
         * @param agentId 机构编号
         */
        public void setAgentId(Integer agentId) {
            this.agentId = agentId;
        }
    }

    /**
     * 优先级
     * 
     *
     */
    @Data
    public static class Priority {
        private String key;
        /**
         * Integer stored as given; nothing here limits its sign or range.
         */
        private Integer incPri;

        /**
         * 获取key
         * 
         * @return 返回key
         */
        public String getKey() {
            return key;
        }

        /**
         * 获取incPri
         * 
         * @return 返回incPri
         */
        public Integer getIncPri() {
            // Returns the boxed value, so it is null unless setIncPri was called with a value.
            return incPri;
        }

        /**
         * 设置key
         * 
         * @param key key
         */
        public void setKey(String key) {
            this.key = key;
        }

        /**
         * 设置incPri
         * 
         * @param incPri incPri
         */
        public void setIncPri(Integer incPri) {
            this.incPri = incPri;
        }
    }
}
