/*
 * Wraps the topicList of Product entries; the list may be empty but never null.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class ProductBean(
    var topicList: List<Product>
)
