/*
 * Shared Integer state constants: on is 2 and off is 0.
 */
package com.velvivia.showimage.cache;

/**
 * 状态标志
 */
public final class StateFlags {
    public static final Integer STATE_ON = 2;
    /**
     * 关状态标志，值为0
     */
    public static final Integer STATE_OFF = 0;
}
