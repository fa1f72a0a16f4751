/*
 * Starts one StandInServer per JVM on its default port and points the http proxy system properties
 * at it, so that HTTP from the app under test reaches it. It exposes the server's db field for
 * tests to edit, and pumps the Robolectric main looper while waiting for a condition.
 */
package com.drabezo.www;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Test helper: the server stand-in on this machine, with the proxy setting pointed at it. */
public class StandIn {
	private static StandInServer server;

	public static void start() throws Exception {
		// The proxy properties are set on every call, even when the server already runs or another
		// sandbox holds the port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(StandInServer.DEFAULT_PORT));
		if (server == null) {
			try {
				server = new StandInServer(StandInServer.DEFAULT_PORT).start();
			} catch (BindException running) {
				// started by another test sandbox of this JVM
			}
		}
	}

	public static void stop() {
		if (server != null)
			server.stop();
		server = null;
	}

	/** The data that the running stand-in serves and keeps, for a test to change. */
	public static JsonObject data() throws Exception {
		Field db = StandInServer.class.getDeclaredField("db");
		db.setAccessible(true);
		return (JsonObject) db.get(server);
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		await(condition, 10);
	}

	public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
		// Polls every 10 ms up to seconds times 100 rounds, so the default of 10 seconds allows
		// 1000 rounds. One last idle runs before the final check, so a condition that is already
		// true still gets the looper drained once.
		for (int i = 0; i < seconds * 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
