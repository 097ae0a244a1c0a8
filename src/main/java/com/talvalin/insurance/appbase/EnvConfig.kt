/*
 * Loads the assets settings file once and resolves per-environment URLs from
 * env.<buildType>.<name> keys. The build type comes from the in-memory override, then the saved
 * default_build_type preference, then app.buildType, and the first value found is cached. Both
 * sources read AppEnv's context, so AppEnv.init must run first.
 */
package com.talvalin.insurance.appbase

import com.minofen.appbasemodule.appcore.AppConfig
import com.minofen.appbasemodule.appcore.AppEnv
import java.util.Properties

/**
 * 服务器环境：各构建类型（prd、pre…）的服务地址，取自应用设置文件 assets/settings.properties；
 * 当前构建类型为登录页切换后保存的值，否则为设置文件的 app.buildType
 */
object EnvConfig {

    private const val SETTINGS_FILE = "settings.properties"

    /**
     * If opening or reading the file throws, the exception propagates and lazy tries again on the
     * next access.
     */
    private val settings: Properties by lazy {
        Properties().apply {
            AppEnv.instance.applicationContext.assets.open(SETTINGS_FILE).use { load(it) }
        }
    }

    /**
     * Kept only in memory; the setter does not write default_build_type.
     */
    private var currentBuildType: String? = null

    /** 设置文件中的一项 */
    @JvmStatic
    fun setting(key: String): String = settings.getProperty(key)
        ?: throw IllegalStateException("$SETTINGS_FILE has no $key")

    @JvmStatic
    var buildType: String
        get() = currentBuildType
            ?: AppConfig.instance.getString("default_build_type", setting("app.buildType")).also { currentBuildType = it }
        set(value) {
            currentBuildType = value
        }

    /** 服务器地址，Retrofit 的 baseUrl */
    @JvmStatic
    val baseUrl: String
        get() = setting("env.$buildType.baseUrl")

    /** H5 页面路由前缀，以 "/" 结尾 */
    @JvmStatic
    val webUrl: String
        get() = setting("env.$buildType.webUrl")

    @JvmStatic
    val apiUrl: String
        get() = setting("env.$buildType.apiUrl")

    /** 开发版：可切换环境，打印网络日志 */
    @JvmStatic
    fun isDevEnvironment(): Boolean = setting("app.devEnvironment").toBoolean()

    /** 构建类型列表中当前类型的下一个 */
    @JvmStatic
    fun getNextEnvUrl(): String {
        val types = setting("app.buildTypes").split(",").map { it.trim() }
        // Wraps around: with "prd,pre,test" and "test" current, index 2 + 1 mod 3 gives "prd"; an
        // unlisted type has index -1 and also yields the first entry.
        return types[(types.indexOf(buildType) + 1) % types.size]
    }
}
