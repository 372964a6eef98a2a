/*
 * Runs the appcat debug service under Robolectric and talks to it over a real TCP socket.
 * startDebugServer() opens AppcatServiceLauncherActivity, takes the service intent it started and
 * attaches a java.util.logging handler to the logger named by the intent's "data" extra. It then
 * starts DebugService with that intent and reads the listening port from its log. runClient()
 * drives a TcpClient with a given protocol until the session ends, and the tests assert on what
 * the client received.
 */
package com.sylarix.enterprise.appcat.appcatclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.sylarix.enterprise.appcat.AppcatProtocol;
import com.sylarix.enterprise.tcplib.BaseProtocol;
import com.sylarix.enterprise.tcplib.Message;
import com.sylarix.enterprise.tcplib.Protocol;
import com.sylarix.enterprise.tcplib.TcpClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DebugServiceTest {
    /**
     * Shared between the service's logging threads, which append, and the test thread, which scans
     * it.
     */
    private final List<String> serviceLog = new CopyOnWriteArrayList<>();
    /** java.util.logging holds loggers weakly: keep the watched ones while the test watches. */
    private final List<Logger> watchedLoggers = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // The service opens sockets, so the permission is granted on the application before each
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /** Opens the launcher activity, runs the service it starts and answers the port it logs. */
    private int startDebugServer() throws Exception {
        Robolectric.buildActivity(AppcatServiceLauncherActivity.class).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DebugService.class.getName(), intent.getComponent().getClassName());
        String tag = intent.getStringExtra("data");
        // The handler must be attached before the service starts; otherwise the port line could be
        // published before anything listens for it.
        Logger logger = Logger.getLogger(tag);
        watchedLoggers.add(logger);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { serviceLog.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        });
        // Only lines logged after this point are searched, so a port from an earlier start is
        // never matched.
        int before = serviceLog.size();
        Robolectric.buildService(DebugService.class, intent).create().startCommand(0, 1);
        // The server binds and logs from another thread, so the log is polled every 20 ms for up
        // to 5 s; on failure the whole log goes into the error.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String line : serviceLog.subList(before, serviceLog.size())) {
                Matcher m = Pattern.compile("Debug server started on port (\\d+)").matcher(line);
                if (m.find()) return Integer.parseInt(m.group(1));
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no port logged: " + serviceLog);
    }

    private static void runClient(Protocol.Client protocol, int port) throws InterruptedException {
        // The loop below returns only once the client reports it is no longer started, that is,
        // after the connection has closed.
        TcpClient client = new TcpClient(protocol, port);
        client.start();
        while (client.isStarted()) Thread.sleep(10);
    }

    @Test
    public void launcherStartsServiceThatAnswersAppInfoAndHandlers() throws Exception {
        int port = startDebugServer();
        List<Message> answers = new CopyOnWriteArrayList<>();
        runClient(new BaseProtocol.Client() {
            @Override
            protected Message userMessageHandler(Message message) {
                // A null message is the client's turn to open, so it asks for app info. After the
                // first answer it asks for the handler list, and returning null after the second
                // answer lets the session end.
                if (message == null) return new Message(AppcatProtocol.MSG_GET_APP_INFO);
                answers.add(message);
                return answers.size() == 1 ? new Message(AppcatProtocol.MSG_LIST_HANDLERS) : null;
            }
        }, port);

        assertEquals(2, answers.size());
        // decode() returns the payload values in order; the first one is the app-info JSON string.
        JSONObject info = new JSONObject((String) answers.get(0).decode().get(0));
        assertEquals("com.sylarix.fishdomdd", info.getString("package"));
        assertEquals("7.7.3", info.getString("version"));
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, info.getString("dataDir"));
        assertEquals(AppcatProtocol.MSG_LIST_HANDLERS, answers.get(1).getId());
        // No handlers are registered here, so the list answer carries no values.
        assertTrue(answers.get(1).decode().isEmpty());
    }

    @Test
    public void wrongVersionGetsNoSession() throws Exception {
        int port = startDebugServer();
        List<Message> answers = new CopyOnWriteArrayList<>();
        runClient(new Protocol.Client() {
            @Override
            public Message onMessage(Message message) {
                // Skips BaseProtocol and opens with a version string the server rejects; the
                // server must close without sending anything. Because isSessionActive always
                // returns true, only the server can end the loop.
                if (message == null) return new Message(1, "socklib v9.9");
                answers.add(message);
                return null;
            }

            @Override
            public boolean isSessionActive() {
                return true;
            }
        }, port);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void foregroundServiceKeepsNotificationThatOpensLauncher() {
        // The notification must be ongoing, use the launcher icon, and open the launcher activity;
        // the intent is recovered from its PendingIntent through the shadow.
        Service service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).get();
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1010);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.ic_launcher_web, notification.getSmallIcon().getResId());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppcatServiceLauncherActivity.class.getName(), opened.getComponent().getClassName());
    }
}
