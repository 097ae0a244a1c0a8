package com.talvalin.insurance.modules.appmain.jsonbean;

import com.talvalin.insurance.modulebase.DataBaseItem;

import java.util.List;

/**
 * 动态菜单的实体类型
 */

public class ModuleEntry extends DataBaseItem {
    /**
     * Describes a menu section: its description, its type and the buttons it shows as MenuEntry
     * items.
     */
    public String menuDesc;
    public String menuType;
    public List<MenuEntry> menuBtnList;
}
