package com.app.twc.sxp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.app.twc.sxp.Activity.BackgroundActivity;
import com.app.twc.sxp.Activity.StartActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import webside.Webside;

/** Runs each test against the server stand-in, its database loaded afresh from stubs/server/sxp.sql. */
@RunWith(RobolectricTestRunner.class)
public abstract class SxpTest {
    private static HttpServer server;

    @Before
    public void serverStarten() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = Webside.start(app.getString(R.string.server_address), app.getString(R.string.server_key));
        }
        sql(new String(Files.readAllBytes(Paths.get("stubs/server/sxp.sql"))));
    }

    /** Runs SQL on the stand-in's database: a query gives its first value, another statement null. */
    static String sql(String sql) {
        try (Connection db = new org.mariadb.jdbc.Driver().connect(Webside.DATENBANK + "&allowMultiQueries=true", new Properties());
             Statement statement = db.createStatement()) {
            if (!statement.execute(sql)) {
                return null;
            }
            ResultSet rows = statement.getResultSet();
            return rows.next() ? rows.getString(1) : null;
        } catch (SQLException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main thread run until the value is there (not null, not false); fails after ten seconds. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the app from its launcher to the main window, as a user does. */
    static BackgroundActivity hauptfenster() throws InterruptedException {
        return hauptfensterStarten().get();
    }

    static ActivityController<BackgroundActivity> hauptfensterStarten() throws InterruptedException {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = await(() -> shadowOf(start).getNextStartedActivity());
        ActivityController<BackgroundActivity> main = Robolectric.buildActivity(BackgroundActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }
}
