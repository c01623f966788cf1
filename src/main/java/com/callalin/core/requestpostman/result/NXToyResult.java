package com.callalin.core.requestpostman.result;

/**
 * Base of every server answer. errorCode 0 is success; the subclasses add the answer's own
 * fields under their JSON names.
 */
public class NXToyResult extends NXClassInfo {
    public int errorCode;
    public String errorText;
    public String errorDetail;
    public int requestTag;

    public NXToyResult() {
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }
}
