package com.jalvavan.android.util;

/**
 * 空占位类
 */
class Placeholder {
}
