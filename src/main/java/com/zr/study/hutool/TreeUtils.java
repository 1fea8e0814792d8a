/*
 * Loads the SystemClassification rows and builds them into a Hutool tree keyed by integer ids.
 * Rows whose parent id is 0 become roots. The sort value is stored under the configured weight
 * key, and the depth is limited to 3.
 */
package com.zr.study.hutool;

import cn.hutool.core.lang.tree.Tree;
import cn.hutool.core.lang.tree.TreeNodeConfig;
import cn.hutool.core.lang.tree.TreeUtil;

import com.zr.study.entity.SystemClassification;
import com.zr.study.mapper.mysql.SystemClassificationMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TreeUtils {

    @Autowired
    private SystemClassificationMapper systemClassificationMapper;

    public List<Tree<Integer>> test(){
        // A null wrapper means no condition, so every row is loaded.
        List<SystemClassification> list = systemClassificationMapper.selectList(null);
        TreeNodeConfig treeNodeConfig = new TreeNodeConfig();
        //设置ID
        treeNodeConfig.setIdKey("id");
        // 设置父id = parentId
        treeNodeConfig.setParentIdKey("parentId");
        //设置排序的字段
        treeNodeConfig.setWeightKey("sort");
        //设置最大层数
        treeNodeConfig.setDeep(3);
        // 0 is the root id, so only rows with parentId 0 become top-level nodes.
        return TreeUtil.build(list,
                0,treeNodeConfig, (object, treeNode) -> {
            treeNode.setId(object.getId().intValue());
            // A row with a null parentId makes intValue() throw a NullPointerException, so root
            // rows need 0 here.
            treeNode.setParentId(object.getParentId().intValue());
            treeNode.putExtra("name", object.getName());
            treeNode.putExtra("sort", object.getSort());
            treeNode.putExtra("level", object.getLevel());
        });
    }

}
