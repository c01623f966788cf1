/*
 * Tests how NXLog turns application start, API calls, session changes and process lifecycle events
 * into analytics entries, reading them back from the analytics SDK's sent-log list. Settings are
 * seeded through TestEnvironment before startApplication, which initializes NXLog. Entries go out
 * only when a sender on the main looper runs, so each test advances the looper by fixed
 * milliseconds and then compares the ordered list of sent entries. tearDown resets NXLog's private
 * flags and the AppInitializer singleton by reflection so that the next start initializes again.
 */
package kr.co.callalin.npaccount.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.startup.AppInitializer;

import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.platform.games.Games;
import com.callalin.testsupport.TestEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each test leaves the singletons as a new process has them, and NXLog is first loaded by the
 * application start. The own sandbox (the instrumented package only sets it apart) keeps other
 * tests' activities out of ProcessLifecycleOwner's counters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.callalin.platform.games")
public class NXLogTest {
    /**
     * Log type of the application-flow entries: onCreate, onResume and onPause.
     */
    private static final String FLOW = "Mobile_ApplicationFlow";
    /**
     * Log type sent with user and game identifiers when the session changes or is cleared.
     */
    private static final String COMMAND = "TOY_NXCommandInfo";
    /**
     * tearDown clears this list so that each test reads only the entries it caused.
     */
    private final List<Map<String, Object>> sent = NexonAnalytics.getInstance().getSentLogs();

    @After
    public void tearDown() throws Exception {
        // The initialization and restart flags are set back to their starting values, and dropping
        // AppInitializer's instance lets startApplication run the initializers again.
        NXLog log = NXLog.getInstance();
        set(NXLog.class, log, "isInitialized", false);
        set(NXLog.class, log, "needToRestartLogSender", false);
        set(NXLog.class, log, "restartedLogSender", new AtomicBoolean());
        set(AppInitializer.class, null, "sInstance", null);
        NXToySessionManager.getInstance().setSession(null);
        sent.clear();
    }

    /**
     * Writes a private field by reflection. A null target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static NXLog start() {
        // NXLog needs both ids before it accepts calls, as the next test shows by leaving out the
        // analytics id.
        TestEnvironment.setSetting("ServiceId", "1000");
        TestEnvironment.setSetting("AnalyticsServiceID", "A1");
        TestEnvironment.startApplication();
        return NXLog.getInstance();
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given time and advances the clock,
        // which is how the tests fire the log sender.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private List<Object> sent(String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> entry : sent) {
            // For the key "flow" the value comes from the nested body's flow type. Any other key,
            // such as "type", reads a top-level field.
            values.add(key.equals("flow") ? ((Map<?, ?>) entry.get("body")).get("applicationflowtype") : entry.get(key));
        }
        return values;
    }

    @Test
    public void applicationCreateInitializesWithSettingsAndSendsOnCreateFlowLog() {
        TestEnvironment.setSetting("AnalyticsRegionHost", "kr.analytics");
        TestEnvironment.setSetting("NxLogFieldFilterTypeMasking", "mid");
        start();
        // Nothing is sent by 59 s and the onCreate entry appears at 60 s, so without a restart the
        // first send waits a full minute.
        idle(59000);
        assertTrue(sent.isEmpty());
        idle(1000);
        assertEquals(1, sent.size());
        Map<String, Object> entry = sent.get(0);
        assertEquals(FLOW, entry.get("type"));
        assertEquals("onCreate", ((Map<?, ?>) entry.get("body")).get("applicationflowtype"));
        assertEquals("A", ((Map<?, ?>) entry.get("body")).get("ostype"));
        assertEquals("A1", entry.get("serviceId"));
        assertEquals("kr.analytics", entry.get("regionDomain"));
        assertEquals("1.5.71", entry.get("toyVersion"));
        // The masking setting replaces each character of mid with an asterisk, 36 in all.
        assertTrue(((String) entry.get("mid")).matches("\\*{36}"));
    }

    @Test
    public void withoutIdsEveryCallIsRefusedAndAnEarlyRestartWaitsForInit() {
        TestEnvironment.setSetting("ServiceId", "1000");
        TestEnvironment.startApplication();
        NXLog log = NXLog.getInstance();
        // Without the analytics service id, every call is refused with false or null.
        assertFalse(log.enqueueLog("Play", "{}"));
        assertFalse(log.sendFunnel("tutorial", null));
        assertFalse(log.setExtraCommonField("k", "v"));
        assertNull(log.getCommonField("serviceId"));
        // This early restart returns false. The test name says it waits for initialization, and
        // after the second start the sender flushes within one second.
        assertFalse(log.restartLogSender());

        TestEnvironment.setSetting("AnalyticsServiceID", "A1");
        // A second start, now with both ids, initializes the same instance.
        TestEnvironment.startApplication();
        assertTrue(log.enqueueLog("Play", "{}"));
        idle(1000);
        assertEquals(List.of(FLOW, "Play"), sent("type"));
    }

    @Test
    public void enqueueAndSendCallsReachTheAnalyticsSdk() {
        NXLog log = start();
        // After a restart the sender runs one second later instead of waiting the full minute.
        assertTrue(log.restartLogSender());
        assertTrue(log.enqueueLog("Play", "{\"lv\":3}"));
        // A body that is not valid JSON is refused.
        assertFalse(log.enqueueLog("Bad", "{lv:"));
        assertTrue(log.enqueueLogOnlyOnce("Once", "{}"));
        // A second once-only call with the same type is refused.
        assertFalse(log.enqueueLogOnlyOnce("Once", "{}"));
        assertTrue(log.enqueueSystemInfoLog("arm64"));
        assertTrue(log.enqueueErrorLog(5, "broken"));
        assertTrue(log.enqueueStageLog(1, "s1"));
        assertTrue(log.sendFunnel("tutorial", null));
        assertTrue(log.setCurrentGameState("battle"));
        assertTrue(log.setExtraCommonField("k", "v"));
        assertEquals("v", log.getCommonField("k"));
        assertTrue(log.assignInfoUser("vip", 2));
        assertTrue(log.setUserExtraInfo("guild", "g1"));
        assertTrue(log.setNexonAnalyticsDevLogLevel(3));
        // With the dev log level at 3, a level-2 dev log is refused and a level-3 one is sent.
        assertFalse(log.sendDevLog(2, "quiet"));
        assertTrue(log.sendDevLog(3, "loud"));
        assertTrue(log.removeExtraCommonField("k"));
        assertTrue(log.enqueueLog("Last", "{}"));
        idle(1000);

        // Calls that set state rather than enqueue add no entries, so only these nine types are
        // sent, in enqueue order.
        assertEquals(List.of(FLOW, "Play", "Once", "SystemInfo", "Error", "Stage", "Funnel", "DevLog", "Last"), sent("type"));
        // Numbers in a JSON body come back as doubles: 3 becomes 3.0.
        assertEquals(3.0, ((Map<?, ?>) sent.get(1).get("body")).get("lv"));
        assertEquals("tutorial", ((Map<?, ?>) sent.get(6).get("body")).get("funnelType"));
        // The extra field appears on DevLog, which was enqueued while the field was set, and is
        // missing from Last after its removal.
        assertEquals("v", sent.get(7).get("k"));
        Map<String, Object> last = sent.get(8);
        assertEquals("battle", last.get("gameState"));
        assertEquals(2, last.get("vip"));
        assertEquals("g1", last.get("guild"));
        assertFalse(last.containsKey("k"));
    }

    @Test
    public void sessionChangeSetsUserAndSendsCommandInfoAndLogoutClearsIt() {
        NXLog log = start();
        log.restartLogSender();
        NXToySessionManager sessions = NXToySessionManager.getInstance();
        // Each session change sends a command-info entry. Clearing the session sends another with
        // an empty guid.
        sessions.setSession(new NXToySession("123", "token", 1, "umk1", 77L));
        Games.getInstance().setGameIdentifiers("s1", "c1", "w1", "ch1");
        // The second command-info entry carries the game identifiers set between the two changes.
        sessions.setSession(new NXToySession("123", "token2", 1, "umk2", 77L));
        log.enqueueLog("In", "{}");
        sessions.setSession(null);
        log.enqueueLog("Out", "{}");
        idle(1000);

        assertEquals(List.of(FLOW, COMMAND, COMMAND, "In", COMMAND, "Out"), sent("type"));
        Map<?, ?> login = (Map<?, ?>) sent.get(1).get("body");
        assertEquals("123", login.get("guid"));
        assertEquals("1000", login.get("gid"));
        Map<?, ?> games = (Map<?, ?>) sent.get(2).get("body");
        assertEquals(List.of("123", "s1", "c1", "w1", "ch1"),
                List.of(games.get("guid"), games.get("gsid"), games.get("gcid"), games.get("world_id"), games.get("channel_id")));
        // The session's id "123" is sent as npsn, the long 123, with umk and nexonSn taken from
        // the session at that time.
        assertEquals(123L, sent.get(3).get("npsn"));
        assertEquals("umk2", sent.get(3).get("umk"));
        assertEquals(77L, sent.get(3).get("nexonSn"));
        assertEquals("", ((Map<?, ?>) sent.get(4).get("body")).get("guid"));
        // After logout the user fields are no longer attached to entries.
        assertFalse(sent.get(5).containsKey("npsn"));
    }

    @Test
    public void restartLogSenderRestartsTheSenderOnce() {
        NXLog log = start();
        log.enqueueLog("A", "{}");
        // Two seconds without a restart are not enough for a send.
        idle(2000);
        assertTrue(sent.isEmpty());
        assertTrue(log.restartLogSender());
        idle(1000);
        assertEquals(List.of(FLOW, "A"), sent("type"));

        // A second restart would move the next run one second on from here.
        idle(500);
        assertTrue(log.restartLogSender());
        log.enqueueLog("B", "{}");
        idle(500);
        // B arrives 500 ms later at the run that was already scheduled, so the second restart did
        // not push the run back.
        assertEquals(List.of(FLOW, "A", "B"), sent("type"));
    }

    @Test
    public void processStartAndStopSendOnResumeAndOnPauseFlowLogs() {
        NXLog log = start();
        log.restartLogSender();
        // Setting up an activity brings the process to the foreground, which sends onResume.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        // ProcessLifecycleOwner reports pause and stop only after a 700 ms delay, which this idle
        // covers before the activity is destroyed.
        idle(700);
        activity.destroy();
        idle(1000);
        // The list holds exactly these three, so destroying the activity sent no further flow
        // entry.
        assertEquals(List.of("onCreate", "onResume", "onPause"), sent("flow"));
    }
}
