/*
 * Wraps one AppCommon so that it sits under an appCommon property.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class AppCommonWrapper(var appCommon: AppCommon)
