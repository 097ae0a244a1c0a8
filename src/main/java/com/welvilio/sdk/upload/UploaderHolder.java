/*
 * Holds a single Uploader, built once when this holder class is initialized.
 */
package com.welvilio.sdk.upload;

final class UploaderHolder {
    static final Uploader instance = new Uploader();
}
