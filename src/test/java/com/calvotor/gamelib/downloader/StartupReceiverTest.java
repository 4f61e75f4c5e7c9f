/*
 * Sends the startup receiver's broadcast and checks whether it starts the download service. The
 * outcome depends on whether a main expansion file exists in the app's obb folder on external
 * storage. With no file, the service starts, has its licence refused, stops itself and creates no
 * folder. With the file present, nothing starts.
 */
package com.calvotor.gamelib.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.calvotor.gamelib.ActivityGame;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartupReceiverTest
{
    private Application m_app;

    @Before
    public void StartGame()
    {
        Robolectric.buildActivity(ActivityGame.class).setup();
        m_app = (Application) ActivityGame.GetAppContext();
    }

    private File ObbDir()
    {
        // Builds the path external storage, then Android/obb, then the package name.
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + m_app.getPackageName());
    }

    private Intent SendAlarm()
    {
        m_app.sendBroadcast(new Intent(m_app, StartupReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService returns null when nothing was started, which
        // presentExpansionFileStartsNothing relies on.
        return shadowOf(m_app).getNextStartedService();
    }

    @Test
    public void missingExpansionFileStartsTheServiceWhoseLicenceIsRefused()
    {
        Intent started = SendAlarm();
        assertEquals(StartupService.class.getName(), started.getComponent().getClassName());

        // Creates the service from the started intent and delivers one start command (flags 0,
        // start id 1), as the system would. Idling then runs the work it posted.
        ServiceController<StartupService> controller = Robolectric.buildService(StartupService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloaderService.STATUS_UNLICENSED, controller.get().getStatus());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // A refused licence must leave no obb folder behind.
        assertFalse(ObbDir().exists());
    }

    @Test
    public void presentExpansionFileStartsNothing() throws Exception
    {
        assertTrue(ObbDir().mkdirs());
        // A main file named with version 0 and the package name is enough for the receiver to
        // start nothing.
        assertTrue(new File(ObbDir(), "main.0." + m_app.getPackageName() + ".obb").createNewFile());
        assertNull(SendAlarm());
    }
}
