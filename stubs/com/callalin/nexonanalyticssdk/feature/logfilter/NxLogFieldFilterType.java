// Stand-in for the analytics SDK (NexonAnalytics): what a common-field filter does to its field.
package com.callalin.nexonanalyticssdk.feature.logfilter;

public enum NxLogFieldFilterType {
    NxLogFieldFilterTypeExclude,
    NxLogFieldFilterTypeHashing,
    NxLogFieldFilterTypeMasking
}
