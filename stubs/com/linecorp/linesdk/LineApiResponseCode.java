// Stand-in for the LINE SDK's response codes.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    NETWORK_ERROR,
    /** Not signed in, or no login result in the intent. */
    INTERNAL_ERROR
}
