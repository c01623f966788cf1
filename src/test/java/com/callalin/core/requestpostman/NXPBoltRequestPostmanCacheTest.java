/*
 * Checks that NXPBoltRequestPostmanCache keeps maintenance and server-busy answers in memory for
 * each version string, while success and other errors are fetched each time. Each test starts a
 * fresh ToyServerStub, counts the requests each path receives, and sends requests through a helper
 * that blocks until the callback fires.
 */
package com.callalin.core.requestpostman;

import static org.junit.Assert.assertEquals;

import com.callalin.core.requestpostman.request.NXToyBoltRequest;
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
public class NXPBoltRequestPostmanCacheTest {
    private static final String ENTER_TOY = "/toy/entertoy.nx";
    private static final String CHECK_MAINTENANCE = "/toy/checkMaintenance.nx";
    private ToyServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestEnvironment.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * An anonymous subclass with an instance initializer gives a bare bolt request that carries
     * only the path.
     */
    private static NXToyResult post(String path, String version) {
        NXToyBoltRequest request = new NXToyBoltRequest() {
            {
                addPathToHttpURL(path);
            }
        };
        AtomicReference<NXToyResult> answer = new AtomicReference<>();
        NXPBoltRequestPostmanCache.getInstance().postRequest(request, version, answer::set);
        // The helper returns only after the callback has stored a result.
        TestEnvironment.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void maintenanceAndBusyAnswersAreServedFromMemoryPerVersion() {
        server.setBoltErrorCode(ToyServerStub.MAINTENANCE);
        // The stub's maintenance code comes back as error -9.
        assertEquals(-9, post(ENTER_TOY, "").errorCode);
        server.setBoltErrorCode(0);
        // The server now answers 0, yet -9 returns with a null version and the request count stays
        // 1. This shows that null and "" share one cache entry.
        assertEquals(-9, post(ENTER_TOY, null).errorCode);
        assertEquals(1, server.getRequestCount(ENTER_TOY));
        // Version "2" misses the entry, so the request reaches the server, which now answers 0,
        // and the count becomes 2.
        assertEquals(0, post(ENTER_TOY, "2").errorCode);
        assertEquals(2, server.getRequestCount(ENTER_TOY));

        server.setBoltErrorCode(ToyServerStub.SERVER_TOO_BUSY);
        // The busy code comes back as -30 and is cached for this path. The repeat call never
        // reaches the server.
        assertEquals(-30, post(CHECK_MAINTENANCE, "").errorCode);
        assertEquals(-30, post(CHECK_MAINTENANCE, "").errorCode);
        assertEquals(1, server.getRequestCount(CHECK_MAINTENANCE));
    }

    @Test
    public void successAndOtherErrorsAlwaysReachTheServer() {
        post(ENTER_TOY, "");
        post(ENTER_TOY, "");
        // Successful answers are not cached, so both calls count.
        assertEquals(2, server.getRequestCount(ENTER_TOY));

        assertEquals(404, post("/toy/unknown.nx", "").errorCode);
        assertEquals(404, post("/toy/unknown.nx", "").errorCode);
        // A 404 is not cached either, so both calls reach the server.
        assertEquals(2, server.getRequestCount("/toy/unknown.nx"));
    }
}
