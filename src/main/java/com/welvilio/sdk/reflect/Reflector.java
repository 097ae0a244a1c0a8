package com.welvilio.sdk.reflect;

/**
 * 反射访问的标记类型（AppContextProvider 的字段访问构造参数）
 */
public final class Reflector {
}
