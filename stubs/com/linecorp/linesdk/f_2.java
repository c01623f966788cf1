// Stand-in for the LINE SDK's response codes (obfuscated name as NXPLine calls it).
package com.linecorp.linesdk;

public enum f_2 {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    NETWORK_ERROR,
    /** Not signed in, or no login result in the intent. */
    INTERNAL_ERROR
}
