/* Stand-in for the Baidu map SDK's OverlayOptions: base of the marker and circle options a map keeps. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
