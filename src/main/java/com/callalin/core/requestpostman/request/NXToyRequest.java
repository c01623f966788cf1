package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Root of all requests: method, URL (the server's base URL plus the added paths), JSON body,
 * headers and the result class the answer is mapped onto. NXToyRequestPostman sends it.
 */
public abstract class NXToyRequest {
    private NXToyRequestMethod method = NXToyRequestMethod.POST;
    private String httpURL = "";
    private Map<String, Object> messageBody;
    private final Map<String, String> messageHeader = new HashMap<>();
    private Class<? extends NXToyResult> resultClass = NXToyResult.class;

    protected NXToyRequest() {
    }

    /**
     * Starts the URL over from the given base; the concrete bases call it with their server's URL.
     */
    protected void setBaseURL(String baseURL) {
        httpURL = baseURL == null ? "" : baseURL;
    }

    protected void addPathToHttpURL(String path) {
        httpURL = httpURL + path;
    }

    protected void setMethod(NXToyRequestMethod method) {
        this.method = method;
    }

    protected void setMessageBody(Map<String, Object> messageBody) {
        this.messageBody = messageBody;
    }

    protected void putMessageHeader(Map<String, String> headers) {
        messageHeader.putAll(headers);
    }

    protected void setResultClass(Class<? extends NXToyResult> resultClass) {
        this.resultClass = resultClass;
    }

    public String getHttpURL() {
        return httpURL;
    }

    public NXToyRequestMethod getMethod() {
        return method;
    }

    public Map<String, Object> getMessageBody() {
        return messageBody;
    }

    public Map<String, String> getMessageHeader() {
        return messageHeader;
    }

    public Class<? extends NXToyResult> getResultClass() {
        return resultClass;
    }
}
