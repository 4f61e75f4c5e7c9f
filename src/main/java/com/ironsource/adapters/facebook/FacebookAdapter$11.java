package com.ironsource.adapters.facebook;

import com.ironsource.mediationsdk.EBannerSize;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Lookup table from EBannerSize ordinal to a case number from 1 to 5, filled once when the class
 * is first initialized.
 */
class FacebookAdapter$11 {
    static int[] $SwitchMap$com$ironsource$mediationsdk$EBannerSize = null;

    static {
        Logger.d("FacebookAudienceNetwork|SafeDK: Execution> Lcom/ironsource/adapters/facebook/FacebookAdapter$11;-><clinit>()V");
        // When "com.facebook.ads" is not enabled, the fill is skipped and the table stays null
        // rather than becoming an array of zeros.
        if (DexBridge.isSDKEnabled("com.facebook.ads")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.facebook.ads", "Lcom/ironsource/adapters/facebook/FacebookAdapter$11;-><clinit>()V");
            safedk_FacebookAdapter$11_clinit_2df5d19ff2dcdfcd703ec9045c0cb293();
            startTimeStats.stopMeasure("Lcom/ironsource/adapters/facebook/FacebookAdapter$11;-><clinit>()V");
        }
    }

    static void safedk_FacebookAdapter$11_clinit_2df5d19ff2dcdfcd703ec9045c0cb293() {
        // The table is sized from values() at run time, so every constant has a slot. A constant
        // not listed below keeps 0, which matches no case.
        $SwitchMap$com$ironsource$mediationsdk$EBannerSize = new int[EBannerSize.values().length];
        // Each constant is filled in its own try block. If one is missing from the loaded
        // EBannerSize, NoSuchFieldError leaves only that slot at 0, and the rest still get their
        // numbers.
        try {
            // With "com.supersonicads" disabled, the ordinal wrapper returns 0 for every constant.
            // All five writes then land in slot 0, and that slot ends as 5.
            $SwitchMap$com$ironsource$mediationsdk$EBannerSize[safedk_EBannerSize_ordinal_30a59dc24951d1e607c4d0a53feb7716(safedk_getSField_EBannerSize_BANNER_490fd30802553a0a1e7fb2cbb1ce743b())] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$ironsource$mediationsdk$EBannerSize[safedk_EBannerSize_ordinal_30a59dc24951d1e607c4d0a53feb7716(safedk_getSField_EBannerSize_LARGE_4150399eb4b5255de001c3fdec8807a8())] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            $SwitchMap$com$ironsource$mediationsdk$EBannerSize[safedk_EBannerSize_ordinal_30a59dc24951d1e607c4d0a53feb7716(safedk_getSField_EBannerSize_RECTANGLE_a4caf7c7cc6e5dc1d5036f36c83e9bb6())] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            $SwitchMap$com$ironsource$mediationsdk$EBannerSize[safedk_EBannerSize_ordinal_30a59dc24951d1e607c4d0a53feb7716(safedk_getSField_EBannerSize_TABLET_0af2a5623c054f9b78e3715496fbe712())] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            $SwitchMap$com$ironsource$mediationsdk$EBannerSize[safedk_EBannerSize_ordinal_30a59dc24951d1e607c4d0a53feb7716(safedk_getSField_EBannerSize_SMART_94ae88dfd76e0a6a398e1a09f9d89d26())] = 5;
        } catch (NoSuchFieldError e5) {
        }
    }

    /**
     * Returns 0 instead of the real ordinal when "com.supersonicads" is disabled. 0 is also the
     * ordinal of the first constant, so callers cannot tell the two cases apart.
     */
    public static int safedk_EBannerSize_ordinal_30a59dc24951d1e607c4d0a53feb7716(EBannerSize eBannerSize) {
        Logger.d("ironSource|SafeDK: Call> Lcom/ironsource/mediationsdk/EBannerSize;->ordinal()I");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return 0;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->ordinal()I");
        int ordinal = eBannerSize.ordinal();
        // stopMeasure gets the same signature string that was passed to startMeasure; keep the two
        // identical.
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->ordinal()I");
        return ordinal;
    }

    /**
     * Returns the constant only when "com.supersonicads" is enabled, otherwise whatever
     * DexBridge.generateEmptyObject produces for the type. The four getters below follow the same
     * rule.
     */
    public static EBannerSize safedk_getSField_EBannerSize_BANNER_490fd30802553a0a1e7fb2cbb1ce743b() {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->BANNER:Lcom/ironsource/mediationsdk/EBannerSize;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->BANNER:Lcom/ironsource/mediationsdk/EBannerSize;");
        EBannerSize eBannerSize = EBannerSize.BANNER;
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->BANNER:Lcom/ironsource/mediationsdk/EBannerSize;");
        return eBannerSize;
    }

    public static EBannerSize safedk_getSField_EBannerSize_LARGE_4150399eb4b5255de001c3fdec8807a8() {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->LARGE:Lcom/ironsource/mediationsdk/EBannerSize;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->LARGE:Lcom/ironsource/mediationsdk/EBannerSize;");
        EBannerSize eBannerSize = EBannerSize.LARGE;
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->LARGE:Lcom/ironsource/mediationsdk/EBannerSize;");
        return eBannerSize;
    }

    public static EBannerSize safedk_getSField_EBannerSize_RECTANGLE_a4caf7c7cc6e5dc1d5036f36c83e9bb6() {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->RECTANGLE:Lcom/ironsource/mediationsdk/EBannerSize;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->RECTANGLE:Lcom/ironsource/mediationsdk/EBannerSize;");
        EBannerSize eBannerSize = EBannerSize.RECTANGLE;
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->RECTANGLE:Lcom/ironsource/mediationsdk/EBannerSize;");
        return eBannerSize;
    }

    public static EBannerSize safedk_getSField_EBannerSize_SMART_94ae88dfd76e0a6a398e1a09f9d89d26() {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->SMART:Lcom/ironsource/mediationsdk/EBannerSize;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->SMART:Lcom/ironsource/mediationsdk/EBannerSize;");
        EBannerSize eBannerSize = EBannerSize.SMART;
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->SMART:Lcom/ironsource/mediationsdk/EBannerSize;");
        return eBannerSize;
    }

    public static EBannerSize safedk_getSField_EBannerSize_TABLET_0af2a5623c054f9b78e3715496fbe712() {
        Logger.d("ironSource|SafeDK: SField> Lcom/ironsource/mediationsdk/EBannerSize;->TABLET:Lcom/ironsource/mediationsdk/EBannerSize;");
        if (!DexBridge.isSDKEnabled("com.supersonicads")) {
            return (EBannerSize) DexBridge.generateEmptyObject("Lcom/ironsource/mediationsdk/EBannerSize;");
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.supersonicads", "Lcom/ironsource/mediationsdk/EBannerSize;->TABLET:Lcom/ironsource/mediationsdk/EBannerSize;");
        EBannerSize eBannerSize = EBannerSize.TABLET;
        startTimeStats.stopMeasure("Lcom/ironsource/mediationsdk/EBannerSize;->TABLET:Lcom/ironsource/mediationsdk/EBannerSize;");
        return eBannerSize;
    }
}
