/*
 * Turns every course row from the course DAO into a search model with its organisation, teacher,
 * region and subject attached. getUmengCourseModels loads the courses. getUmengOrgAndTeacherPos
 * then fetches the organisations and teachers those courses refer to in one batch query each and
 * indexes them by course number in two local caches. buildUmengCourseModels combines each course
 * with those caches and with the region and subject name caches from the caller. Both caller
 * caches are read for every course, so they must be non-null.
 */
package com.ixtavan.umeng.search.core.biz.impl;

import com.ixtavan.umeng.search.core.biz.UmengCourseService;
import com.ixtavan.umeng.search.core.model.OrgModel;
import com.ixtavan.umeng.search.core.model.RegionModel;
import com.ixtavan.umeng.search.core.model.SubjectModel;
import com.ixtavan.umeng.search.core.model.TeacherModel;
import com.ixtavan.umeng.search.core.model.UmengCourseModel;
import com.ixtavan.umeng.search.core.util.Cache;
import com.ixtavan.umeng.search.core.util.LocalCacheImpl;
import com.ixtavan.umeng.search.dal.dao.UmengCourseDao;
import com.ixtavan.umeng.search.dal.dao.UmengOrgDao;
import com.ixtavan.umeng.search.dal.dao.UmengTeacherDao;
import com.ixtavan.umeng.search.dal.po.UmengCoursePo;
import com.ixtavan.umeng.search.dal.po.UmengOrgPo;
import com.ixtavan.umeng.search.dal.po.UmengTeacherPo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("umengCourseService")
public class UmengCourseServiceImpl implements UmengCourseService {

    private static final Logger log = LoggerFactory.getLogger(UmengCourseServiceImpl.class);

    @Resource(name = "umengCourseDao")
    private UmengCourseDao umengCourseDao;

    @Resource(name = "umengOrgDao")
    private UmengOrgDao umengOrgDao;

    @Resource(name = "umengTeacherDao")
    private UmengTeacherDao umengTeacherDao;

    @Override
    public List<UmengCourseModel> getUmengCourseModels(Cache<Long, String> regionCache, Cache<Integer, String> subjectCache) {
        List<UmengCoursePo> umengCoursePos = umengCourseDao.listAll();
        // A null or empty course list returns null rather than an empty list.
        if(CollectionUtils.isEmpty(umengCoursePos)) {
            log.error("load umeng course from db failed");
            return null;
        }

        // Both caches are keyed by course number, not by organisation or teacher id.
        Cache<Long, UmengOrgPo> umengOrgMap = new LocalCacheImpl<>();
        Cache<Long, UmengTeacherPo> umengTeacherMap = new LocalCacheImpl<>();
        // Must run before building, because the builder reads organisations and teachers only from
        // these two caches.
        getUmengOrgAndTeacherPos(umengCoursePos, umengOrgMap, umengTeacherMap);

        return buildUmengCourseModels(regionCache, subjectCache, umengCoursePos, umengOrgMap, umengTeacherMap);
    }

    /**
     * Works in three passes: collect distinct non-zero org and teacher ids, query each DAO once
     * with its id list, then map each course number to its matching row. A course whose org or
     * teacher id is null, 0 or not returned by the DAO gets no entry, which later leaves its org
     * or teacher model null.
     */
    private void getUmengOrgAndTeacherPos(List<UmengCoursePo> umengCoursePos, Cache<Long, UmengOrgPo> umengOrgMap, Cache<Long, UmengTeacherPo> umengTeacherMap) {
        List<Integer> umengOrgIds = new ArrayList<>();
        List<Integer> umengTeacherIds = new ArrayList<>();
        for(UmengCoursePo umengCoursePo : umengCoursePos) {
            // Ids are kept distinct with List.contains; for example, courses with org ids 4, 4, 0
            // and 7 produce [4, 7].
            if(umengCoursePo.getOrgId() != null
                    && umengCoursePo.getOrgId() != 0
                    && !umengOrgIds.contains(umengCoursePo.getOrgId())) {
                umengOrgIds.add(umengCoursePo.getOrgId());
            }

            if(umengCoursePo.getTeacherId() != null
                    && umengCoursePo.getTeacherId() != 0
                    && !umengTeacherIds.contains(umengCoursePo.getTeacherId())) {
                umengTeacherIds.add(umengCoursePo.getTeacherId());
            }
        }

        List<UmengOrgPo> umengOrgPos = umengOrgDao.findByOrgIds(umengOrgIds);
        List<UmengTeacherPo> umengTeacherPos = umengTeacherDao.findByTeacherIds(umengTeacherIds);
        Map<Integer, UmengOrgPo> umengId2OrgMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(umengOrgPos)) {
            for(UmengOrgPo umengOrgPo : umengOrgPos) {
                // If a DAO returns the same id twice, the first row is kept.
                if(!umengId2OrgMap.containsKey(umengOrgPo.getId())) {
                    umengId2OrgMap.put(umengOrgPo.getId(), umengOrgPo);
                }
            }
        }
        Map<Integer, UmengTeacherPo> umengId2TeacherMap = new HashMap<>();
        if(!CollectionUtils.isEmpty(umengTeacherPos)) {
            for(UmengTeacherPo umengTeacherPo : umengTeacherPos) {
                if(!umengId2TeacherMap.containsKey(umengTeacherPo.getId())) {
                    umengId2TeacherMap.put(umengTeacherPo.getId(), umengTeacherPo);
                }
            }
        }

        // Several courses can point to one org or teacher row; for example, courses 1001 and 1002
        // that both have org 4 map to the same org object.
        for(UmengCoursePo umengCoursePo : umengCoursePos) {
            if(umengCoursePo.getOrgId() != null
                    && umengCoursePo.getOrgId() != 0
                    && umengId2OrgMap.containsKey(umengCoursePo.getOrgId())) {
                umengOrgMap.put(umengCoursePo.getNumber(), umengId2OrgMap.get(umengCoursePo.getOrgId()));
            }

            if(umengCoursePo.getTeacherId() != null
                    && umengCoursePo.getTeacherId() != 0
                    && umengId2TeacherMap.containsKey(umengCoursePo.getTeacherId())) {
                umengTeacherMap.put(umengCoursePo.getNumber(), umengId2TeacherMap.get(umengCoursePo.getTeacherId()));
            }
        }
    }

    /**
     * Builds one model per course in input order, including courses with no org or teacher match.
     * Region and subject models are always created, carrying the id and whatever name the caches
     * return for it.
     */
    private List<UmengCourseModel> buildUmengCourseModels(Cache<Long, String> regionCache,
                                                          Cache<Integer, String> subjectCache,
                                                          List<UmengCoursePo> umengCoursePos,
                                                          Cache<Long, UmengOrgPo> umengOrgMap,
                                                          Cache<Long, UmengTeacherPo> umengTeacherMap) {
        List<UmengCourseModel> umengCourseModels = new LinkedList<>();
        for(UmengCoursePo umengCoursePo : umengCoursePos) {
            RegionModel regionModel = RegionModel.builder()
                    .id(umengCoursePo.getAreaId())
                    .name(regionCache.get(umengCoursePo.getAreaId()))
                    .build();

            SubjectModel subjectModel = SubjectModel.builder()
                    .id(umengCoursePo.getSubjectId())
                    .name(subjectCache.get(umengCoursePo.getSubjectId()))
                    .build();

            OrgModel orgModel = null;
            // Org and teacher models exist only when the helper stored a row for this course
            // number; otherwise they stay null.
            if(umengOrgMap.contains(umengCoursePo.getNumber())) {
                UmengOrgPo umengOrgPo = umengOrgMap.get(umengCoursePo.getNumber());
                orgModel = OrgModel.builder()
                        .id(umengOrgPo.getId())
                        .name(umengOrgPo.getName())
                        .build();
            }

            TeacherModel teacherModel = null;
            if(umengTeacherMap.contains(umengCoursePo.getNumber())) {
                UmengTeacherPo umengTeacherPo = umengTeacherMap.get(umengCoursePo.getNumber());
                teacherModel = TeacherModel.builder()
                        .id(umengTeacherPo.getId())
                        .name(umengTeacherPo.getName())
                        .nickname(umengTeacherPo.getNickname())
                        .build();
            }

            // The three flags are true only when the stored value is exactly 1; any other value,
            // such as 0 or 2, gives false.
            UmengCourseModel umengCourseModel = UmengCourseModel.builder()
                    .number(umengCoursePo.getNumber())
                    .name(umengCoursePo.getName())
                    .price(umengCoursePo.getPrice())
                    .title(umengCoursePo.getTitle())
                    .summary(umengCoursePo.getSummary())
                    .lessonWay(umengCoursePo.getLessonWay())
                    .courseCreateTime(umengCoursePo.getCourseCreateTime())
                    .startTime(umengCoursePo.getStartTime())
                    .endTime(umengCoursePo.getEndTime())
                    .lastedSearchTime(umengCoursePo.getLastedSearchTime())
                    .type(umengCoursePo.getType())
                    .orgModel(orgModel)
                    .teacherModel(teacherModel)
                    .clickUrl(umengCoursePo.getClickUrl())
                    .photoUrl(umengCoursePo.getPhotoUrl())
                    .haveBuy(umengCoursePo.getHaveBuy())
                    .totalStudent(umengCoursePo.getTotalStudent())
                    .regionModel(regionModel)
                    .subjectModel(subjectModel)
                    .isInternal(umengCoursePo.getIsInternal() == 1)
                    .isVip(umengCoursePo.getIsVip() == 1)
                    .isValid(umengCoursePo.getIsValid() == 1)
                    .build();

            umengCourseModels.add(umengCourseModel);
        }

        return umengCourseModels;
    }
}
