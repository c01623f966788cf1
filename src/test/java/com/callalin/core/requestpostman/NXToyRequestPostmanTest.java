/*
 * Exercises NXToyRequestPostman against a local ToyServerStub. It checks that body and headers
 * reach the server, that the JSON answer fills the request's result class, and that 404s, timeouts
 * and an unreachable server still produce that class with an error code. Every callback must
 * arrive on the main looper thread.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.stub.ToyServerStub;
import com.callalin.testsupport.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NXToyRequestPostmanTest {
    private ToyServerStub server;

    /**
     * The result class the postman fills from the answer. items starts as an empty list, which the
     * unreachable case checks is still present.
     */
    public static class EchoResult extends NXToyResult {
        public String echo;
        public List<String> items = new ArrayList<>();
    }

    /**
     * Each request carries the body text "hello", the header X-Toy-Ticket and EchoResult as its
     * result class.
     */
    private static class EchoRequest extends NXToyStoreRequest {
        EchoRequest(String path) {
            addPathToHttpURL(path);
            setMessageBody(Collections.singletonMap("text", "hello"));
            putMessageHeader(Collections.singletonMap("X-Toy-Ticket", "ticket-1"));
            setResultClass(EchoResult.class);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestEnvironment.startServer();
        // The header is read under its lower-case name, so a successful echo also shows that the
        // header arrived under that key.
        server.addEndpoint("/echo", (body, headers) -> {
            Map<String, Object> answer = ToyServerStub.success();
            answer.put("echo", body.get("text") + " " + headers.get("x-toy-ticket"));
            return answer;
        });
        // The 500 ms delay is longer than the 100 ms timeout used in the failure test.
        server.addEndpoint("/slow", (body, headers) -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            return ToyServerStub.success();
        });
    }

    @After
    public void tearDown() {
        // The failure test stops and nulls the server itself, so teardown must not stop it twice.
        if (server != null) server.stop();
    }

    private static EchoResult post(EchoRequest request, int timeout, int retry) {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The callback records its thread so the next assertions can require the main thread.
        NXToyRequestPostman.getInstance().postRequest(request, timeout, retry, result -> {
            thread.set(Thread.currentThread());
            answer.set(result);
        });
        TestEnvironment.waitFor(() -> answer.get() != null);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // The cast holds for failures too, because every answer must be an EchoResult.
        return (EchoResult) answer.get();
    }

    @Test
    public void sendsBodyAndHeadersAndMapsTheAnswerOntoTheResultClass() {
        EchoResult result = post(new EchoRequest("/echo"), 5000, 0);
        assertEquals(0, result.errorCode);
        // The echo joins the body text and the header value with a space.
        assertEquals("hello ticket-1", result.echo);
    }

    @Test
    public void failuresStillComeBackAsTheResultClass() {
        EchoResult notFound = post(new EchoRequest("/missing"), 5000, 0);
        assertEquals(404, notFound.errorCode);

        // A timeout of 100 ms with retry 2 gives one try plus two retries. All three time out, so
        // the server counts 3 requests.
        EchoResult timedOut = post(new EchoRequest("/slow"), 100, 2);
        assertEquals(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), timedOut.errorCode);
        assertEquals(3, server.getRequestCount("/slow"));

        // Stopping the stub leaves nothing listening, so the next call must fail with
        // NETWORK_ERROR rather than a timeout.
        server.stop();
        server = null;
        EchoResult unreachable = post(new EchoRequest("/echo"), 5000, 0);
        assertEquals(NXToyErrorCode.NETWORK_ERROR.getCode(), unreachable.errorCode);
        assertNotNull(unreachable.items);
    }
}
