package com.cn21.xuanping;

/**
 * APP工具类
 */
public final class AppUtils {
}
