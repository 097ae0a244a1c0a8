/*
 * Wraps one PackageList in a plain class, so it lacks data-class equals, toString and copy.
 */
package com.talvalin.insurance.modules.appmain.jsonbean

class RecognizeResponse(val packageList:PackageList)
