/*
 * Holds one topic entry; every field, sort value included, is a mutable String.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class Product(
    var topicDes: String,
    var topicId: String,
    var topicName: String,
    var topicPic: String,
    var topicSort: String,
    var topicType: String,
    var topicUrl: String
)
