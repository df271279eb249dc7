/*
 * Stand-in for Baidu statistics' send strategy (no statistics service can be had here).
 */
package com.baidu.mobstat;

/**
 * Only APP_START exists here; the Baidu statistics SDK also has ONCE_A_DAY and SET_TIME_INTERVAL.
 */
public enum SendStrategyEnum {
    APP_START
}
