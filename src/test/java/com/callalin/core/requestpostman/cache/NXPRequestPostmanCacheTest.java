/*
 * Checks that NXPRequestPostmanCache sends requests without a cache policy straight on, and that
 * it answers a policy request from its cache only after the policy saved an earlier result.
 * Requests go through NXPRequestPostmanCache.postRequest with a lambda that forwards to the real
 * NXToyRequestPostman, and each endpoint's hits are counted by the stub server.
 */
package com.callalin.core.requestpostman.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.stub.ToyServerStub;
import com.callalin.testsupport.TestEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NXPRequestPostmanCacheTest {
    private ToyServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestEnvironment.startServer();
        // /notice always succeeds with code 0, and /closed always answers code 7 with the message
        // "closed".
        server.addEndpoint("/notice", (body, headers) -> ToyServerStub.success());
        server.addEndpoint("/closed", (body, headers) -> ToyServerStub.answer(7, "closed"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Implements no cache policy, so the cache must pass it on every time.
     */
    private static class NoticeRequest extends NXToyStoreRequest {
        NoticeRequest(String path) {
            addPathToHttpURL(path);
        }
    }

    private static class CachedNoticeRequest extends NoticeRequest implements NXPCachePolicyInterface {
        CachedNoticeRequest(String path) {
            super(path);
        }

        @Override
        public int getCacheExpiryDate() {
            // The test only needs this value to be positive, so the second call in the same test
            // still finds the entry.
            return 60;
        }

        @Override
        public boolean shouldSaveCache(NXToyResult result) {
            // Only answers with code 0 are saved, which is why /closed is fetched every time.
            return result.errorCode == 0;
        }
    }

    private static NXToyResult post(NoticeRequest request) {
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        // The sender lambda bridges the cache's listener to the postman's callback. "KR" is the
        // string argument the cache is given.
        NXPRequestPostmanCache.postRequest(request, "KR",
                (data, listener) -> NXToyRequestPostman.getInstance().postRequest(data, listener::onComplete), answer::set);
        TestEnvironment.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void requestWithoutPolicyGoesStraightToThePostman() {
        post(new NoticeRequest("/notice"));
        post(new NoticeRequest("/notice"));
        // Without a policy, both calls reach the server.
        assertEquals(2, server.getRequestCount("/notice"));
    }

    @Test
    public void requestWithPolicyIsAnsweredFromTheCacheOnlyWhenItsPolicySaves() {
        NXToyResult first = post(new CachedNoticeRequest("/notice"));
        // The second answer is the very same object as the first, and only one request reached the
        // server.
        assertSame(first, post(new CachedNoticeRequest("/notice")));
        assertEquals(1, server.getRequestCount("/notice"));

        assertEquals(7, post(new CachedNoticeRequest("/closed")).errorCode);
        assertEquals(7, post(new CachedNoticeRequest("/closed")).errorCode);
        // Code 7 was never saved, so both calls reached the server.
        assertEquals(2, server.getRequestCount("/closed"));
    }
}
