/*
 * Robolectric tests for the weather page's update button and the weather query. Most tests first
 * wait for the fetch that follows the first fix, shown as "Ile-de-France", then blank the labels
 * so later checks see only new data. serveFixture starts a local HttpServer with a fixed answer
 * and sets the http.proxyPort system property to its port, so the app's requests reach it and are
 * counted. The server and the default time zone are shared fields that @After stops and restores.
 * awaitText is reused by LocationTest.
 */
package com.veldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.veldatra.detail.WeatherFragment;
import com.veldatra.model.API;
import com.veldatra.procompass.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * The labels one fetch fills, which clearViews blanks and the failure test expects to stay
     * blank.
     */
    private static final int[] VIEWS = {R.id.tvCity, R.id.tvDir, R.id.tvHumidity, R.id.tvSunrise, R.id.tvSunset,
            R.id.tvTemp, R.id.tvWind, R.id.tvPressure, R.id.tvVisibility};
    private HttpServer fixture;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * The zone is saved when each test instance is made, because one test switches to UTC and the
     * next must not inherit it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void stop() {
        // Stopping with a delay of 0 closes the server at once; tests that never started one leave
        // the field null.
        if (fixture != null) fixture.stop(0);
        TimeZone.setDefault(zone);
    }

    /** Runs the main looper until the view shows the text, for ten seconds at most. */
    static void awaitText(FragmentActivity activity, int id, String expected) throws InterruptedException {
        TextView view = activity.findViewById(id);
        AppDevice.await(() -> expected.equals(view.getText().toString()), 10000);
        assertEquals(expected, view.getText().toString());
    }

    /** A test's own weather service that always gives the same answer, and counts requests. */
    private void serveFixture(String body) throws Exception {
        // Port 0 lets the system pick a free port, and binding to the loopback address keeps the
        // server local.
        fixture = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        fixture.createContext("/", exchange -> {
            // Every request to any path is counted, whatever its body.
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length before the body is written.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixture.start();
        System.setProperty("http.proxyPort", String.valueOf(fixture.getAddress().getPort()));
    }

    private static void clearViews(FragmentActivity main) {
        for (int id : VIEWS) ((TextView) main.findViewById(id)).setText("");
    }

    @Test
    public void updateButtonFetchesWeatherFromServiceAndShowsIt() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        awaitText(main, R.id.tvCity, "Ile-de-France");
        clearViews(main);

        main.findViewById(R.id.imUpdate).performClick();
        // The toast shows at the click, before any data has arrived.
        assertEquals("update successfuly", ShadowToast.getTextOfLatestToast());
        awaitText(main, R.id.tvCity, "Ile-de-France");
        assertTrue(LocationTest.text(main, R.id.tvTemp).matches("-?\\d+°c"));
        assertTrue(LocationTest.text(main, R.id.tvHumidity).matches(" \\d+\\.0%"));
        assertTrue(LocationTest.text(main, R.id.tvDir).matches(" \\d+\\.0°"));
        assertTrue(LocationTest.text(main, R.id.tvSunrise).matches(" \\d\\d:\\d\\d [AP]M"));
        assertTrue(LocationTest.text(main, R.id.tvWind).matches(" \\d+\\.\\d km/h"));
        assertTrue(LocationTest.text(main, R.id.tvPressure).matches(" \\d+\\.\\d\\d mb"));
        // The visibility label shows the count followed by the count divided by 100 in km: 16093
        // gives 160.93.
        assertEquals(" 16093  (160.93 km)", LocationTest.text(main, R.id.tvVisibility));
        assertTrue(LocationTest.text(main, R.id.tvDate).length() > 0);
    }

    @Test
    public void answerIsConvertedToCelsiusKmhAndSecondsBasedTimes() throws Exception {
        // UTC makes the sunrise and sunset times below fixed.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        FragmentActivity main = AppDevice.startSettled(true);
        awaitText(main, R.id.tvCity, "Ile-de-France");
        serveFixture("{\"main\":{\"temp\":293.8,\"pressure\":1012,\"humidity\":81},\"wind\":{\"speed\":5.0,\"deg\":350},"
                + "\"sys\":{\"sunrise\":1500000000,\"sunset\":1500050000},\"visibility\":10000,\"name\":\"x\",\"cod\":200}");
        clearViews(main);

        main.findViewById(R.id.imUpdate).performClick();
        // The temperature is 293.8 − 273.15 = 20.65, shown as 21.
        awaitText(main, R.id.tvTemp, "21°c");
        // The times are seconds since the epoch shown on a 12-hour clock: 1500000000 is 02:40 AM,
        // and sunset 50000 s (13 h 53 min 20 s) later is 04:33 PM.
        assertEquals(" 02:40 AM", LocationTest.text(main, R.id.tvSunrise));
        assertEquals(" 04:33 PM", LocationTest.text(main, R.id.tvSunset));
        assertEquals(" 29.0 km/h", LocationTest.text(main, R.id.tvWind));
        assertEquals(" 1012.00 mb", LocationTest.text(main, R.id.tvPressure));
        assertEquals(" 350.0°", LocationTest.text(main, R.id.tvDir));
        assertEquals(" 81.0%", LocationTest.text(main, R.id.tvHumidity));
    }

    @Test
    public void failedFetchLeavesViewsAsTheyWere() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        awaitText(main, R.id.tvCity, "Ile-de-France");
        clearViews(main);
        // The socket is closed as soon as its port is known, so requests to that port are refused.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        main.findViewById(R.id.imUpdate).performClick();
        // The sleep lets the background fetch fail, and idling then runs anything it posted, which
        // must leave every label blank.
        Thread.sleep(500);
        AppDevice.idle(0);
        for (int id : VIEWS) assertEquals("", ((TextView) main.findViewById(id)).getText().toString());
    }

    @Test
    public void fetchEndingAfterThePageIsGoneShowsNothing() throws Exception {
        FragmentActivity main = AppDevice.startSettled(true);
        awaitText(main, R.id.tvCity, "Ile-de-France");
        serveFixture("{\"main\":{\"temp\":293.8}}");
        main.findViewById(R.id.imUpdate).performClick();
        // The page is detached right after the click, so the single request ends with the page
        // gone, and the idle after it must not fail.
        main.getSupportFragmentManager().beginTransaction().detach(AppDevice.page(main, WeatherFragment.class)).commitNow();
        assertTrue(AppDevice.await(() -> requests.get() == 1, 3000));
        Thread.sleep(300);
        AppDevice.idle(0);
    }

    @Test
    public void withoutFixNothingIsFetched() throws Exception {
        // Without a fix no request reaches the server, yet the button still shows its success
        // toast.
        FragmentActivity withoutFix = AppDevice.startSettled(false);
        serveFixture("{}");
        withoutFix.findViewById(R.id.imUpdate).performClick();
        Thread.sleep(300);
        AppDevice.idle(0);
        assertEquals(0, requests.get());
        assertEquals("update successfuly", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryNamesCoordinatesAndKey() {
        // QUERY writes latitude and longitude as plain decimals and appends the APPID parameter.
        assertEquals("http://api.openweathermap.org/data/2.5/weather?lat=1.5&lon=-2.25&APPID=YOUR_OPENWEATHERMAP_API_KEY",
                API.Companion.QUERY(1.5, -2.25));
    }
}
