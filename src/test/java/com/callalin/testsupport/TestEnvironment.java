package com.callalin.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.callalin.core.android.NXPApplicationConfigInterface.ServerType;
import com.callalin.stub.ToyServerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import kr.co.callalin.npaccount.NPAccountInitProvider;

/**
 * Starts the library as Android does (its init provider on the test's Application), runs the
 * server stand-in with the settings pointed at it, and waits for answers on the main looper.
 */
public final class TestEnvironment {
    private TestEnvironment() {
    }

    public static Application startApplication() {
        Robolectric.setupContentProvider(NPAccountInitProvider.class);
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A host-app setting, as a manifest meta-data entry "com.callalin.npaccount." + name.
     */
    public static void setSetting(String name, Object value) {
        Application application = RuntimeEnvironment.getApplication();
        if (application.getApplicationInfo().metaData == null) {
            application.getApplicationInfo().metaData = new Bundle();
        }
        application.getApplicationInfo().metaData.putString("com.callalin.npaccount." + name, value == null ? null : String.valueOf(value));
    }

    /**
     * Starts the application and a server stand-in on a free port, with the service id and every
     * server URL set to it.
     */
    public static ToyServerStub startServer() throws IOException {
        startApplication();
        ToyServerStub server = new ToyServerStub(0).start();
        setSetting("ServiceId", "1000");
        for (ServerType type : ServerType.values()) {
            setSetting("ServerURL." + type.name(), server.getBaseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
