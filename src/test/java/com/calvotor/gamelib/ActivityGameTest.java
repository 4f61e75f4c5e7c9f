package com.calvotor.gamelib;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hardlight.hlcore.HLUnityCore;

@RunWith(RobolectricTestRunner.class)
public class ActivityGameTest
{
    @Test
    public void startsWithItsModules()
    {
        ActivityGame activity = Robolectric.buildActivity(ActivityGame.class).setup().get();
        assertSame(activity, ActivityGame.GetActivity());
        assertNotNull(HLUnityCore.Instance());
    }
}
