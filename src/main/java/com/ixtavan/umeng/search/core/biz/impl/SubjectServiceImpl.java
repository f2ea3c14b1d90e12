/*
 * Serves subject lookups from two in-memory caches that are filled on first use. One maps the
 * SUBJECT prefix plus an id to the full subject row, and the other maps a subject name to every id
 * that has that name. Most public lookups call initCache first, which loads all subjects from the
 * DAO only when the id cache is empty. cleanCache empties both caches, so the next lookup reloads
 * them. Ancestors are found by following parentId through the id cache until a parent id of 0.
 * getSubjectCache is separate and builds a new id-to-name cache from the database on each call.
 */
package com.ixtavan.umeng.search.core.biz.impl;

import com.ixtavan.umeng.search.core.biz.SubjectService;
import com.ixtavan.umeng.search.core.util.Cache;
import com.ixtavan.umeng.search.core.util.LocalCacheImpl;
import com.ixtavan.umeng.search.dal.dao.SubjectDao;
import com.ixtavan.umeng.search.dal.po.SubjectPo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("subjectService")
public class SubjectServiceImpl implements SubjectService {

    private static final Logger log = LoggerFactory.getLogger(SubjectServiceImpl.class);

    @Resource(name = "subjectDao")
    private SubjectDao subjectDao;
    private static Gson json = new Gson();

    @Override
    public Cache<Integer, String> getSubjectCache() {
        List<SubjectPo> subjectPos = subjectDao.listAll();
        // A null or empty DAO result returns null, not an empty cache.
        if(CollectionUtils.isEmpty(subjectPos)) {
            log.error("have not load subject info from db");
            return null;
        }

        Cache<Integer, String> subjectCache = new LocalCacheImpl<>();
        for(SubjectPo subjectPo : subjectPos) {
            log.debug("load subject po:" + json.toJson(subjectPo));
            System.out.println("load subject po:" + json.toJson(subjectPo));
            // A null name is stored as an empty string, so values put here are never null.
            subjectCache.put(subjectPo.getId(), subjectPo.getName() == null ? "" : subjectPo.getName());
        }

        return subjectCache;
    }


    //缓存 科目的id 和 科目的po信息
    private Cache<String, SubjectPo>      cache        = new LocalCacheImpl<>();
    //缓存，科目名称 和 科目的id 的多对一关系
    private Cache<String, List<Integer>>  nameCache    = new LocalCacheImpl<>();

    /**
     * Synchronized so that two threads which both see an empty cache do not both load it; once the
     * cache is filled, the size check makes later calls cheap. If the DAO returns no rows the
     * cache stays empty, and every later call queries the database again.
     */
    private synchronized void initCache(){
        if(0 == cache.size()) {
            List<SubjectPo> allSubject = subjectDao.listAll();
            for (SubjectPo subjectPo : allSubject){
                cache.put(SUBJECT+subjectPo.getId(),subjectPo);

                int id = subjectPo.getId();
                String name = subjectPo.getName();
                // Subjects that share a name collect in one id list; for example, two rows named
                // Math with ids 5 and 9 give Math -> [5, 9].
                if (!nameCache.contains(name)){
                    nameCache.put(name,new ArrayList<Integer>());
                }
                List<Integer> id_list = nameCache.get(name);
                id_list.add(id);
            }
        }
    }
    @Override
    public Set<String> getAllSubjectName(){
        initCache();
        Set<String> nameSet = new HashSet<String>();
        // Names come from the name cache's keys, so they are already distinct; null keys are
        // skipped.
        Enumeration<String> it = nameCache.getKeys();
        if(it != null){
            while(it.hasMoreElements()){
                String name = it.nextElement();
                if(name != null){
                    nameSet.add(name);
                }
            }
        }
        return nameSet;
    }

    @Override
    public Set<SubjectPo> getSubjectsByNames(Set<String> names){
        initCache();
        // Null or empty input returns null rather than an empty set; the cache is still loaded
        // first.
        if(names == null || names.isEmpty()){
            return null;
        }
        Set<SubjectPo> subjectSet = new HashSet<SubjectPo>();
        for(String name: names) {
            List<Integer> sjIds = nameCache.get(name);
            if(sjIds != null){
                // Each id is resolved through getSubject so the result holds full rows; names with
                // no entry add nothing.
                for(int sjId : sjIds) {
                    SubjectPo sj = getSubject(sjId);
                    if(sj != null) {
                        subjectSet.add(sj);
                    }
                }
            }
        }
        return subjectSet;
    }

    //根据科目id，获取父科目id
    @Override
    public Set<String> getParentIds(String[] ids){
        initCache();
        Set<String> set = new HashSet<String>();
        for(String id:ids){
            SubjectPo parent = cache.get(SUBJECT+id);
            // On a miss it retries after initCache, but initCache reloads only when the id cache
            // is empty, so the retry can find something only after cleanCache.
            if(null == parent) {
                initCache();
                parent = cache.get(SUBJECT+id);
            }
            if(parent != null) {
                // Walks up until a parent id of 0, adding each ancestor but never the starting id;
                // for example, subject 30 with parent 20, whose parent 10 has parent 0, yields
                // {"20", "10"}.
                while (parent.getParentId() != 0) {
                    SubjectPo temp = parent;
                    parent = cache.get(SUBJECT + parent.getParentId());
                    if (null == parent) {
                        initCache();
                        parent = cache.get(SUBJECT + temp.getParentId());
                    }
                    // A broken link stops the walk for this id with a warning, and the ancestors
                    // found so far are kept.
                    if (parent == null) {
                        log.warn(String.format("parent info fetch error parent=[%d]", temp.getParentId()));
                        break;
                    }
                    set.add(String.valueOf(parent.getId()));
                }
            }
        }
        return set;
    }
    //根据科目id，获取父科目id
    @Override
    public Set<Integer> getParentIds(int id){
        initCache();
        Set<Integer> set = new HashSet<Integer>();
        SubjectPo parent = cache.get(SUBJECT+id);
        if(null == parent) {
            initCache();
            parent = cache.get(SUBJECT+id);
        }
        // An unknown id gives an empty set, never null.
        if(parent == null){
            return set;
        }

        while(parent.getParentId() != 0){
            SubjectPo temp = parent;
            parent = cache.get(SUBJECT+parent.getParentId());
            if(null == parent){
                initCache();
                parent = cache.get(SUBJECT+temp.getParentId());
            }
            if(parent == null){
                log.warn(String.format("parent info fetch error parent=[%d]", temp.getParentId()));
                break;
            }
            set.add(parent.getId());
        }
        return set;
    }
    
    //获取第三级科目id
    @Override
    public List<Integer> getLevel3Ids(int id){
        initCache();
        List<Integer> list = new ArrayList<>();
        SubjectPo parent = cache.get(SUBJECT+id);

        // Climbs while the current subject's level is below 3 and collects each parent id it
        // finds. The loop stops at a missing parent or at level 3 or more. For example, a level-2
        // subject whose parent has level 3 yields [parent id]. An unknown id yields an empty list,
        // and there is no reload retry.
        while (parent != null && parent.getLevel() < 3){
            parent = cache.get(SUBJECT+parent.getParentId());
            if (parent != null) {
                list.add(parent.getId());
            }
        }
        return list;
    }
    @Override
    public synchronized void cleanCache(){
        cache.clear();
        nameCache.clear();
    }

    //获取一个完整的科目对象，包括名称，父辈关系等
    @Override
    public SubjectPo getSubject(int id){
        initCache();
        String key = SUBJECT+id;
        if (cache.contains(key)){
            return cache.get(key);
        }

        return null;
    }

    //根据科目名称，获取一个多id的列表
    @Override
    public List<Integer> getSubjectId(String name){
        initCache();
        if (name == null){
            return null;
        }
        return nameCache.get(name);
    }

    //判断两个科目是否是父子科目关系  这个方法没有被调用过
    private boolean isParent(int child,int parent){

        SubjectPo c_sub = getSubject(child);
        if (c_sub == null){
            log.warn(String.format("check is parent error child=[%d] parent=[%d]",child,parent));
            return false;
        }
        while(c_sub.getParentId() != 0) {
            if (c_sub.getParentId() == parent) {
                return true;
            }
            int cur_id = c_sub.getParentId();
            c_sub = getSubject(cur_id);
            if (c_sub == null){
                log.warn(String.format("check is parent error child=[%d] parent=[%d] cur_id=[%d]",child,parent,cur_id));
                return false;
            }
        }
        return false;

    }

    //根据子科目id，list字符串包含id和它的所有父科目id
    @Override
    public String getSubjectList(String value){
        if (value == null || value == ""){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Set<Integer> subject_set = new HashSet<Integer>();
        // Input is a comma-separated id list; entries that Integer.parseInt rejects, such as
        // blanks or " 5", are skipped.
        String[] subject_array = value.split(",");
        for (int i = 0; i < subject_array.length;++i){
            String cur_sub = subject_array[i];
            int sub = 0;
            try{
                sub = Integer.parseInt(cur_sub);
            }catch(Exception e){
                continue;
            }
            // Only known ids are kept, each with all its ancestors; for example, "30,x,99", where
            // 30 -> 20 -> 10 and 99 is unknown, gives the set {30, 20, 10}.
            if (getSubject(sub) != null){
                subject_set.add(sub);
                Set<Integer> parents =getParentIds(sub);
                if(parents != null){
                    subject_set.addAll(parents);
                }
            }

        }

        // Output order follows HashSet iteration, not the order of the input.
        for (int res_sub:subject_set) {
            if(sb.length() != 0){
                sb.append(",");
            }
            sb.append(res_sub);
        }

        return sb.toString();
    }
}
