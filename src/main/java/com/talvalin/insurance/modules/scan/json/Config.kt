/*
 * Mutable holder for a scan configuration record, with every field a nullable String that starts
 * as null.
 */
package com.talvalin.insurance.modules.scan.json

class Config {
    var uuid: String? = null //uuid
    var scanType: String? = null //扫描类型
    var recogType: String? = null //识别类型
    var desc: String? = null //描述
    var tips: String? = null //提示
    var collectType: String? = null //采集类型
    var confSort: String? = null //排序
    /**
     * Several settings appear twice, in camelCase and snake_case; the class keeps both spellings
     * as separate fields and copies nothing between them.
     */
    var conf_sort: String? = null
    var bizTriggerType: String? = null
    var biz_trigger_type: String? = null
    var bizSceneList: String? = null
    var biz_scene_list: String? = null
    var contParseType: String? = null
    var cont_parse_type: String? = null
    var picSelectFlag: String? = null
    var pic_select_flag: String? = null
    var scan_conf_id: String? = null
    var create_time: String? = null
    var update_time: String? = null
    var create_user: String? = null
    var update_user: String? = null

}
