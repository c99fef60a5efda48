/*
 * Public integer codes 0 to 3 that tell apart four kinds of smart-analysis alert.
 */
package com.sydevia.devset.alert.model;

public class SmartAnalyzeAlertType {
    public static final int ALERT_lINE_TYPE = 0; // 围栏界面
    public static final int ALERT_AREA_TYPE = 1; // 区域入侵
    public static final int STOLEN_GOODS_TYPE = 2;
    public static final int GOODS_RETENTION_TYPE = 3;
}
