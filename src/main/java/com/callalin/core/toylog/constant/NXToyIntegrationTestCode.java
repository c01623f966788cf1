package com.callalin.core.toylog.constant;

/**
 * Tags of the integration-test log lines that ToyLog.it writes.
 */
public enum NXToyIntegrationTestCode {
    Maintenance,
    CachedResult,
    ActivateLine
}
