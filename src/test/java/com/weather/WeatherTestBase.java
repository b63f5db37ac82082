package com.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import yong.desk.weather.GAPP;
import yong.desk.weather.data.WeatherCityDao;
import yong.desk.weather.location.LocationTracker;
import yong.desk.weather.view.WeatherViewManager;

/**
 * Runs the weather part in its own application class against the weather stand-in, with the
 * part's singletons cleared between tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GAPP.class)
public abstract class WeatherTestBase {
    protected WeatherStandIn server;
    protected Application app;
    private Set<Thread> threadsBefore;

    @Before
    public void startStandIn() throws Exception {
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        clear(WeatherCityManager.class, "instance");
        clear(WeatherSettings.class, "instance");
        clear(LocationTracker.class, "instance");
        clear(WeatherViewManager.class, "instance");
        Field index = GAPP.class.getDeclaredField("lastCityIndex");
        index.setAccessible(true);
        index.setInt(null, 0);
        app = RuntimeEnvironment.getApplication();
        server = new WeatherStandIn("/weather-cities.txt");
        new WeatherSettings(app).setApiBase(server.base());
    }

    @After
    public void stopStandIn() throws InterruptedException {
        // The refresh threads and tasks the part starts (widget, city list, saving a city) end
        // before the next test's application replaces this one: one that failed then would take
        // the whole run down, and one that ended then would hand the next test its cities.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!threadsBefore.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(5000);
        }
        server.stop();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Stores the cities as the user's list and loads their weather from the stand-in. */
    protected void addCities(String... names) {
        WeatherCityDao dao = new WeatherCityDao(app);
        for (String name : names) dao.insertWeatherCity(name, null, null);
        for (int i = 0; i < names.length; i++) WeatherCityManager.getInstance(app).updateCity(i);
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
