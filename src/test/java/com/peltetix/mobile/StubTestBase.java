package com.peltetix.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.adapter.AdapterBase;

import com.peltetix.mobile.utils.DBUtil;
import com.peltetix.stubs.ApiServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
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

	/** Points the app's host at the running stub again. */
	public static void serverUp() {
		ApiServer.useAsProxy(port);
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	@After
	public void closeHistory() {
		serverUp();
		DBUtil.getInstance().close();
	}

	/** The items of the app's adapter behind the pull-to-refresh list R.id.listView in root. */
	@SuppressWarnings("unchecked")
	public static <T> List<T> listed(View root) {
		ListAdapter a = ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView().getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return ((AdapterBase<T>) a).getList();
	}

	/** Points the app's host at a closed loopback port, as if the server were down. */
	public static void serverDown() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			ApiServer.useAsProxy(s.getLocalPort());
		}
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
