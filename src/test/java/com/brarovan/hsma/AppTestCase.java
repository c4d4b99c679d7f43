package com.brarovan.hsma;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brarovan.hsma.http.api.ApiUrls;
import com.brarovan.hsma.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import host.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend stand-in serving the shipped data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String DATA = "stubs/host/backend-data.json";
    private static Backend backend;
    private static ServerSocket raw;
    private static Thread rawThread;

    @Before
    public void startBackend() {
        serve(DATA);
    }

    @After
    public void stopBackend() {
        serve(null);
        settle();
    }

    /** Restarts the backend with another data file in place of what was served, or stops serving for null. */
    protected static void serve(String dataFile) {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
        if (raw != null) {
            try {
                raw.close();
                // the port is free once the accepting thread has let go of it
                rawThread.join();
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
            raw = null;
        }
        if (dataFile != null) {
            backend = Backend.start(URI.create(ApiUrls.baseUrl).getPort(), new File(dataFile));
        }
    }

    /** In place of the backend, answers every request with these bytes (an HTTP answer, or not) and closes. */
    protected static void serveRaw(String answer) {
        serve(null);
        try {
            ServerSocket server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress("127.0.0.1", URI.create(ApiUrls.baseUrl).getPort()));
            raw = server;
            rawThread = new Thread(() -> {
                while (!server.isClosed()) {
                    try (Socket socket = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                        for (String line; (line = request.readLine()) != null && !line.isEmpty(); ) {
                        }
                        socket.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        // closed by serve
                    }
                }
            });
            rawThread.setDaemon(true);
            rawThread.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Runs the main looper for a while, so that answers in flight arrive. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the tab at position and returns its fragment's view. */
    protected static View showTab(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        return tab(main, position);
    }

    /** The view of the tab at position, which the pager holds while it is shown or beside the one shown. */
    protected static View tab(MainActivity main, int position) {
        // FragmentPagerAdapter's tag for the fragment of a page
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    protected static RecyclerView list(View root) {
        return root.findViewById(R.id.rv_android);
    }

    /** Clicks the item at adapter position, scrolling it into view. */
    protected static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
