/*
 * Pairs nullable scan text with a nullable ImageUrl; both mutable.
 */
package com.talvalin.insurance.modules.scan.json

class Content(var scanContent: String?, var imageUrl: ImageUrl?)
