/*
 * Finds an agent's top-level operating body id from its slash-separated agent path, treating
 * self-system agents one level deeper.
 */
package com.ixtavan.umeng.search.selector.util;

import com.ixtavan.panama.dal.po.AgentPo;

public class AgentUtil {

    /**
     * 获取代理商所属顶级运营体
     */
    public static int getTopAgentId(AgentPo agentPo){
        int topAgentId = -1;
        String agentPath = agentPo.getAgentPath();
        String[] agentList = agentPath.split("/");
        if(agentList != null){
            if(agentPo.getIsSelfSystem() == 0){   // 非自有体系
                if(agentList.length == 1){      // 一级代理商, path: 1
                    topAgentId = agentPo.getId();
                }else {                     // path: 1/2 或者 1/2/3
                    // Path "1/2/3" splits to ["1","2","3"], giving 2; a non-numeric segment throws
                    // NumberFormatException.
                    topAgentId = Integer.valueOf(agentList[1]);
                }
            }else {                                // 自有体系
                if(agentList.length == 2){      // 自有体系一级运营体, path: 1/2
                    topAgentId = agentPo.getId();
                }else {
                    // Path "1/2/3" gives 3 here; a one-segment path throws
                    // ArrayIndexOutOfBoundsException.
                    topAgentId = Integer.valueOf(agentList[2]);
                }
            }
        }

        return topAgentId;
    }

}
