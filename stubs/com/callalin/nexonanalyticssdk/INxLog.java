// Stand-in for the analytics SDK (NexonAnalytics): a log that its caller builds itself.
package com.callalin.nexonanalyticssdk;

import java.util.Map;

public interface INxLog {
    String getTypeName();

    Map getNxLogBody();
}
