/*
 * Reads both keys by name through EnvConfig.setting, which throws IllegalStateException when an
 * entry is missing.
 */
package com.talvalin.insurance;

import com.talvalin.insurance.appbase.EnvConfig;

/**
 * 密钥：SM4 报文密钥与签名密钥（3DES / HMAC-MD5），取自应用设置文件
 */
public class KeyJni {

    public static String getSm4Key() {
        return EnvConfig.setting("keys.sm4");
    }

    public static String getSignKey() {
        return EnvConfig.setting("keys.sign");
    }
}
