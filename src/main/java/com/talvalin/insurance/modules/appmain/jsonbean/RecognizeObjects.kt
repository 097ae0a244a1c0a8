/*
 * Wraps a single non-null Objects value under the objects property.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

data class RecognizeObjects(val objects:Objects)
