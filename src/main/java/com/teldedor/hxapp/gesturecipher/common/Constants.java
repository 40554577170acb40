/*
 * Integer codes for a gesture point's state: normal 0, selected 1, wrong 2.
 */
package com.teldedor.hxapp.gesturecipher.common;

/**
 * 常量类
 */

public class Constants {
    public final static int POINT_STATE_NORMAL = 0;
    public final static int POINT_STATE_SELECTED = 1;
    public final static int POINT_STATE_WRONG = 2;
}
