/*
 * Base class for the screen tests that talk to a server. Each test gets a fresh MockWebServer and
 * a session that points the app at it. Tests queue answers with answer(), route them per endpoint
 * with answerFor(), or delay them with answerLate(). They read what the app sent with request()
 * and body(), and drive the main looper with idleUntil(), because network callbacks are posted to
 * it. startServer also resets two pieces of static library state that would otherwise carry over
 * from one test to the next.
 */
package com.elrivo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elrivo.utils.SessionPrefs;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Base of the screen tests: a MockWebServer as the school's server and a signed-in session. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** Prefix of the app's extra keys. */
    protected static final String EXTRA = "elrivo.intent.extra.";

    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        // A new server each test, so queued answers, dispatchers and recorded requests never leak
        // between tests.
        server = new MockWebServer();
        server.start();
        // FileProvider keeps its roots in a static map, built from the first test's data folders;
        // each test has its own, so the map is emptied.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it must be made accessible before it can be read.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // ButterKnife's click listeners share one static "enabled" flag that a posted runnable sets
        // again; a test that ends right after such a click leaves it false for the next test.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() throws Exception {
        // Shutting down frees the port and drops any answers the test left unused.
        server.shutdown();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the session of a user of the given type (1 admin, 2 parent/student, 3 teacher). */
    protected void signIn(int userType) {
        // UserId is set to the user type itself, so signIn(3) sends UserId 3 and signIn(1) sends
        // "1", as the notice tests expect.
        JsonObject session = new JsonObject();
        session.addProperty("UserType", String.valueOf(userType));
        session.addProperty("UserId", String.valueOf(userType));
        session.addProperty("TeacherId", "3");
        session.addProperty("StudentId", "21");
        session.addProperty("ParentId", "2");
        session.addProperty("ClassId", "101");
        session.addProperty("DbCon", "db1");
        session.addProperty("SchoolCode", "DEMO");
        session.addProperty("Entity", "School");
        session.addProperty("EntityId", "7");
        session.addProperty("WorkEntityId", "8");
        session.addProperty("Token", "tok");
        // Must run after startServer, since the base URL is taken from the running server; @Before
        // guarantees that order.
        session.addProperty("BaseUrl", server.url("/").toString());
        session.addProperty("SessionStart", "01/01/2000");
        session.addProperty("SessionEnd", "12/31/2099");
        session.addProperty("IsCord", "false");
        session.addProperty("IsClassCoordinator", "true");
        session.addProperty("IsLeaveEnabled", "true");
        session.addProperty("IsEasyFee", "false");
        // Later calls overwrite the session, so a test can switch user type mid-way, as the
        // homework menu test does.
        SessionPrefs.saveSession(context(), session);
    }

    /** Queues one answer of the server. */
    protected void answer(String json) {
        server.enqueue(new MockResponse().setBody(json).setHeader("Content-Type", "application/json"));
    }

    /**
     * Queues an answer for one endpoint (api/<method>), for screens that send several requests at
     * once; from the first call on, other paths get 404 and answer() is not used.
     */
    protected void answerFor(String method, String json) {
        // Guarded because dispatch runs on the server's thread while the test adds routes on its
        // own.
        synchronized (routes) {
            routes.computeIfAbsent("/api/" + method, k -> new ArrayDeque<>()).add(json);
        }
        // Installing a dispatcher replaces MockWebServer's queue, so responses queued with
        // answer() are never served after this.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (routes) {
                    Queue<String> queue = routes.get(request.getPath());
                    // A path without routes, or with its answers used up, gets a 404.
                    String body = queue == null ? null : queue.poll();
                    return body == null ? new MockResponse().setResponseCode(404)
                            : new MockResponse().setBody(body).setHeader("Content-Type", "application/json");
                }
            }
        });
    }

    private final Map<String, Queue<String>> routes = new HashMap<>();

    /** Answers every request with a server error a second late. */
    protected void answerLate() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the headers are delayed by a second; closeBeforeTheAnswers waits longer
                // than that.
                return new MockResponse().setResponseCode(500).setHeadersDelay(1, TimeUnit.SECONDS);
            }
        });
    }

    /** Closes the screen before its late answers come, then runs their callbacks. */
    protected static void closeBeforeTheAnswers(ActivityController<?> screen) throws InterruptedException {
        // Destroys the screen first, so the callbacks that run afterwards meet a closed screen.
        screen.pause().stop().destroy();
        // 1.5 s is longer than the 1 s delay of answerLate, so the failures have arrived before
        // the looper is idled.
        Thread.sleep(1500);
        shadowOf(getMainLooper()).idle();
    }

    /** The next request the app sent; fails when none came. */
    protected RecordedRequest request() throws InterruptedException {
        // Waits at most 5 s; a null request fails the test with the message below.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request sent", request);
        return request;
    }

    /** The JSON body of a request. */
    protected static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    /** Runs the main looper until the condition holds (callbacks arrive on it), at most 5 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give the 5 s limit. A condition that never holds is not itself a
        // failure, so the caller's next assertion has to check it.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // One more idle even when the condition already held, so idleUntil(() -> true) just runs
        // the looper's pending work once.
        shadowOf(getMainLooper()).idle();
    }

    /** The fragment a tab screen (HomeworkTabActivity, NoticeTabActivity) shows. */
    protected static Fragment shown(FragmentActivity host) throws InterruptedException {
        // Idles first, so the tab's fragment transaction has been committed before pagerNew is
        // read.
        idleUntil(() -> true);
        return host.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
    }

    /** Selects a tab of a tab screen. */
    protected static void select(FragmentActivity host, int position) throws InterruptedException {
        ((TabLayout) host.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // The tab switch posts its fragment change, which is run here.
        idleUntil(() -> true);
    }
}
