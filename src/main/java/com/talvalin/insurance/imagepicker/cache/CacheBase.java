/*
 * Empty abstract base type that ImageCache extends; it declares no members.
 */
package com.talvalin.insurance.imagepicker.cache;

public abstract class CacheBase {}
