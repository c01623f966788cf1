// Stand-in for the analytics SDK (NexonAnalytics): the signed-in user that each log carries.
package com.callalin.nexonanalyticssdk;

public class NxUserInfo {
    public long npsn;
    public long nexonSn;
    public String accountNo;
    public String sessionId;
    public String umk;
    public int tpaType;
}
