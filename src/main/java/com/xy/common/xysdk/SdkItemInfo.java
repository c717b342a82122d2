/*
 * Plain holder for an item's code, title, subtitle and level.
 */
package com.xy.common.xysdk;

public class SdkItemInfo {
    public int code;
    public String title;
    public String subtitle;
    public int level;
}
