package com.peltetix.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltetix.mobile.utils.DBUtil;
import com.peltetix.stubs.ApiServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the stand-in API server on a free loopback port and points the app's host at it. */
public abstract class StubTestBase {
	protected static ApiServer stub;
	protected static int port;

	@BeforeClass
	public static void startStub() throws Exception {
		stub = new ApiServer(new File(System.getProperty("stub.dir", "stubs")));
		port = stub.start(0);
		ApiServer.useAsProxy(port);
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	@After
	public void closeHistory() {
		DBUtil.getInstace().close();
	}

	/** Runs the main looper until the condition holds; AsyncTasks finish on their own threads. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
