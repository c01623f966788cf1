// Stand-in for the LINE SDK's API client builder.
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    private final Context context;
    private final String channelId;

    /**
     * Accepts an empty channel id, unlike the LINE SDK, which throws IllegalArgumentException.
     */
    public LineApiClientBuilder(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new StubLineApiClient(context, channelId);
    }
}
