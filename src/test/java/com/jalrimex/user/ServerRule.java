package com.jalrimex.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.jalrimex.user.Utils.GlobalList;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Starts the backend replacement server in-process on a free port and points soap.url and directions.url at it. */
public class ServerRule extends ExternalResource {

    private BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(0);
        System.setProperty("soap.url", server.soapUrl());
        System.setProperty("directions.url", server.baseUrl() + "/directions/");
    }

    @Override
    protected void after() {
        System.clearProperty("soap.url");
        System.clearProperty("directions.url");
        server.stop();
    }

    public BackendServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds; fails after about 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("Condition not met within 10 s");
    }

    /** Stores the session that logging in as the seeded customer leaves behind. */
    public static void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        GlobalList.SavePreferences(app, "login", "1");
        GlobalList.SavePreferences(app, "user_id", "1");
        GlobalList.SavePreferences(app, "mobile", "9876543210");
    }
}
