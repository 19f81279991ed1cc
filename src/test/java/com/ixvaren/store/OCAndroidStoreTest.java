/*
 * Robolectric tests check that launching the app, tapping a notification and receiving a push
 * message each make the activity load the expected store address. They also check that a new push
 * token is sent to the store as a GET request. start() builds the activity from an intent and
 * reads back the URL its WebView last loaded.
 */
package com.ixvaren.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OCAndroidStoreTest {

    private static final String STORE = "https://shop.example/index.php?route=android_store/";
    /**
     * HOME is a regex with the question mark escaped, so it matches literally; it accepts a splash
     * value of one to three digits, such as "home&splash=5".
     */
    private static final String HOME = STORE.replace("?", "\\?") + "home&splash=\\d{1,3}";

    private static String start(Intent intent) {
        // A wrong launcher or notification target fails here, before any page is loaded.
        assertEquals(OCAndroidStoreActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs onCreate, so the load has already been requested when get() returns.
        OCAndroidStoreActivity activity = Robolectric.buildActivity(OCAndroidStoreActivity.class, intent).setup().get();
        return shadowOf((WebView) shadowOf(activity).getContentView()).getLastLoadedUrl();
    }

    @Test
    public void launcherOpensStoreHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ixvaren.store");
        assertTrue(start(launch).matches(HOME));
    }

    @Test
    public void notificationExtrasOpenTheirPage() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), OCAndroidStoreActivity.class)
                .putExtra("redirect_route", "Category").putExtra("redirect_param", "20_27");
        // The capitalised route name still becomes the lowercase "category", and the parameter
        // arrives as ascpath.
        assertEquals(STORE + "category&ascpath=20_27", start(tap));
    }

    @Test
    public void pushMessagePostsNotificationOpeningItsPage() {
        OCFirebaseMessagingService service = Robolectric.setupService(OCFirebaseMessagingService.class);
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(service.getPackageName());
        // Confirms the manifest routes the messaging event action to this service class.
        assertEquals(service.getClass().getName(), service.getPackageManager().resolveService(event, 0).serviceInfo.name);
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // A message with an empty data map must post nothing.
        service.onMessageReceived(new RemoteMessage(new HashMap<>()));
        assertEquals(0, shadowOf(manager).size());
        HashMap<String, String> data = new HashMap<>();
        data.put("redirect_route", "product");
        data.put("redirect_param", "42");
        data.put("short_title", "Sale");
        data.put("short_description", "Half price");
        service.onMessageReceived(new RemoteMessage(data));
        // Without notification_id, exactly one notification is still posted.
        assertEquals(1, shadowOf(manager).size());
        data.put("notification_id", "7");
        // With notification_id set to 7, the notification is found under id 7.
        service.onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The tap intent saved in the content intent reproduces the product route, with both ids
        // appended.
        assertEquals(STORE + "product&product_id=42&notification_id=7", start(shadowOf(notification.contentIntent).getSavedIntent()));
    }

    @Test
    public void newTokenRegistersDevice() throws Exception {
        ArrayBlockingQueue<String> requests = new ArrayBlockingQueue<>(1);
        // Port 0 picks a free port; the handler records the method and path, then replies 200 with
        // no body (-1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.sendResponseHeaders(200, -1);
        });
        server.start();
        // Every https URL is redirected to the local server with the whole original URL placed
        // after the slash, so the recorded path is "/" followed by the store address; other
        // protocols get null and keep their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws java.io.IOException {
                return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + url).openConnection();
            }
        } : null);
        Robolectric.setupService(OCFirebaseMessagingService.class).onNewToken("abc");
        // poll waits up to ten seconds and returns null if no request arrived, which fails the
        // comparison.
        assertEquals("GET /" + STORE + "device_register&device_token=abc", requests.poll(10, TimeUnit.SECONDS));
        server.stop(0);
    }
}
