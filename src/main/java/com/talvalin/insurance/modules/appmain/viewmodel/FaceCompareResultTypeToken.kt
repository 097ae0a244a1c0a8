/*
 * Captures FaceCompareResult as a Gson TypeToken so its generic type survives erasure.
 */
package com.talvalin.insurance.modules.appmain.viewmodel

import com.google.gson.reflect.TypeToken
import com.talvalin.insurance.modules.appmain.jsonbean.FaceCompareResult

internal class FaceCompareResultTypeToken : TypeToken<FaceCompareResult>()
