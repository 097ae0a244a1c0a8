/*
 * Data item describing one permission by its code, name, link, level and type, with a child list
 * that nests sub-permissions into a tree.
 */
package com.talvalin.insurance.modules.usercenter.jsonbean;

import com.talvalin.insurance.modulebase.DataBaseItem;

import java.util.List;

public class PowerEntry extends DataBaseItem {

    /**
     * 权限code
     */
    public String powerCode;
    /**
     * 权限名
     */
    public String powerName;
    /**
     * 链接
     */
    public String powerUrl;
    /**
     * 权限级别
     */
    public String powerLevel;
    /**
     * 权限类型
     */
    public String powerType;

    public List<PowerEntry> child;// 下级权限
}
