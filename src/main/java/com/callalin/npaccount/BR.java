package com.callalin.npaccount;

/**
 * Ids of the data-binding variables; 0 (_all) stands for a change of the whole object.
 */
public class BR {
    public static final int _all = 0;
    public static final int displayName = 1;
    public static final int loginHistoryExposureState = 2;
    public static final int loginType = 3;
    public static final int npaCode = 4;
    public static final int onClickListener = 5;
    public static final int orientation = 6;
    public static final int progressVisibility = 7;
    public static final int title = 8;
}
