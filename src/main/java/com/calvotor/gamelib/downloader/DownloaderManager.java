package com.calvotor.gamelib.downloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.vending.expansion.downloader.Helpers;
import com.calvotor.gamelib.ActivityGame;
import com.calvotor.gamelib.HLDebug;

import java.io.File;

/*******************************************************************************
Name:			DownloaderManager
Description:	Used to handle the expansion file download
*******************************************************************************/
public class DownloaderManager {
	/*
	Func:	Determines if expansion data needs to be downloaded
	Param:	void
	Retn:	True if data exists false otherwise
	*/
	public static boolean DoesExpansionDataExist() {
		try {
			final PackageInfo pInfo = ActivityGame.GetAppContext().getPackageManager()
											.getPackageInfo(ActivityGame.GetAppContext().getPackageName(), 0);
			// Only the main expansion file for the installed versionCode counts, so a file left
			// over from another version reads as missing and the patch file is never checked.
			final String mainExpansion = Helpers.getExpansionAPKFileName(ActivityGame.GetAppContext(), true, pInfo.versionCode);
			final File mainExpan = new File(Helpers.generateSaveFileName(ActivityGame.GetAppContext(), mainExpansion));
			return mainExpan.exists();
		} catch(Exception e) {
			HLDebug.LogError("HL_GENERAL", "Failed to fetch version info.");
			return false;
		}
	}

	/*
	Func:	Starts the expansion download activity so the user can
			wait for expansion files to download
	Param:	void
	Retn:	void
	*/
	public static void StartExpansionDownloaderActivity() {
		try {
			HLDebug.Log("HL_GENERAL", "Starting downloader activity.");
			final Activity act = ActivityGame.GetActivity();
			// The result comes back to the game activity's onActivityResult under request code
			// 6001.
			act.startActivityForResult(new Intent(act, DownloaderActivity.class), 6001);
		} catch(Exception e) {
			HLDebug.LogError("HL_GENERAL", "Error starting downloader - " + e);
		}
	}
}
