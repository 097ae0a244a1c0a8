/*
 * Captures ResponseBean as a Gson TypeToken so its generic type survives erasure.
 */
package com.talvalin.insurance.modules.appmain.viewmodel

import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.modulebase.ResponseBean

internal class ResponseBeanTypeToken : TypeToken<ResponseBean>()
