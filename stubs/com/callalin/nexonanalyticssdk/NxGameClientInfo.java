// Stand-in for the analytics SDK (NexonAnalytics): the game client that initialize is given.
package com.callalin.nexonanalyticssdk;

public class NxGameClientInfo {
    public String serviceId;
    public String mid;
    public String regionDomain = "global";
    public String appLocale;
    public String toyVersion;
}
