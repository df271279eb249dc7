/*
 * Stand-in for the Baidu map SDK's overlay helper (no map engine can be had here): the app only
 * declares a field of this type.
 */
package com.baidu.mapapi.overlayutil;

public abstract class OverlayManager {
}
