/*
 * Wraps a nullable list of FeedbackType entries, so callers must handle a null list.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

import java.io.Serializable

data class FeedbavkTypeListWrapper(
    val feedbackType: List<FeedbackType>?
): Serializable
