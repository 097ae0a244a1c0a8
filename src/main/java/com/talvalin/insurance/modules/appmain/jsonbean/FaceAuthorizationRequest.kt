/*
 * Holds two images as strings in the mutable fields ImageA and ImageB.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class FaceAuthorizationRequest(var ImageA:String, var ImageB:String)
