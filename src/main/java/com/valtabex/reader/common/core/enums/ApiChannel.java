package com.valtabex.reader.common.core.enums;

/**
 * The book source channel a synced book row belongs to.
 */
public enum ApiChannel {
    ZHUISHU,
    JIASTON
}
