package com.callalin.core.requestpostman;

import android.os.Handler;
import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXNetworkUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests as JSON over HttpURLConnection on a worker thread and maps the JSON answer onto
 * the request's result class. The listener always gets an instance of that class, on the main
 * thread; network failures and unreadable answers come back with errorCode != 0.
 */
public class NXToyRequestPostman {
    private static final int DEFAULT_TIMEOUT_MILLIS = 30000;

    private static final Gson gson = new Gson();
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "NXToyRequestPostman");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Singleton {
        private static final NXToyRequestPostman instance = new NXToyRequestPostman();
    }

    protected NXToyRequestPostman() {
    }

    public static NXToyRequestPostman getInstance() {
        return Singleton.instance;
    }

    public void postRequest(NXToyRequest request, NXToyRequestListener listener) {
        postRequest(request, DEFAULT_TIMEOUT_MILLIS, 0, listener);
    }

    /**
     * A network failure or timeout is tried again up to retryCount more times, each attempt with
     * the given timeout.
     */
    public void postRequest(NXToyRequest request, int timeoutMillis, int retryCount, NXToyRequestListener listener) {
        executor.execute(() -> {
            NXToyResult result = send(request, timeoutMillis);
            for (int retry = 0; retry < retryCount && NXNetworkUtil.isNetworkError(result.errorCode); retry++) {
                result = send(request, timeoutMillis);
            }
            final NXToyResult answer = result;
            if (listener != null) {
                mainHandler.post(() -> listener.onComplete(answer));
            }
        });
    }

    private NXToyResult send(NXToyRequest request, int timeoutMillis) {
        String url = request.getHttpURL();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod(request.getMethod().name());
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : request.getMessageHeader().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            connection.setDoOutput(true);
            Map<String, Object> body = request.getMessageBody();
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body == null ? new Object() : body).getBytes(StandardCharsets.UTF_8));
            }

            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String answer = in == null ? "" : readAll(in);
            ToyLog.dd("NXToyRequestPostman " + url + " answered " + status + ": " + answer);

            NXToyResult result;
            try {
                result = gson.fromJson(answer, request.getResultClass());
            } catch (RuntimeException e) {
                result = null;
            }
            if (result == null) {
                return errorResult(request, NXToyErrorCode.INVALID_SERVER_RESPONSE, "Invalid server response.", "HTTP " + status + ": " + answer);
            }
            if (status >= 300 && result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                result.errorCode = NXToyErrorCode.INVALID_SERVER_RESPONSE.getCode();
                result.errorText = "Invalid server response.";
                result.errorDetail = "HTTP " + status;
            }
            return result;
        } catch (SocketTimeoutException e) {
            return errorResult(request, NXToyErrorCode.NETWORK_TIMEOUT, "Network timeout.", e.toString());
        } catch (IOException | RuntimeException e) {
            ToyLog.e("NXToyRequestPostman " + url + " failed: " + e);
            return errorResult(request, NXToyErrorCode.NETWORK_ERROR, "Network error.", e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * An empty instance of the request's result class (its field initialisers run), carrying the
     * error.
     */
    private static NXToyResult errorResult(NXToyRequest request, NXToyErrorCode code, String text, String detail) {
        NXToyResult result = gson.fromJson("{}", request.getResultClass());
        result.errorCode = code.getCode();
        result.errorText = text;
        result.errorDetail = detail;
        return result;
    }
}
