/*
 * Stand-in for the IronSource LevelPlay test suite screen (the SDK's own screen, not rebuilt): shows, as
 * text, the app key and the ad units that the last init was given. IronSource.launchTestSuite starts it.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TestSuiteActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        TextView text = new TextView(this);
        text.setText(IronSource.DescribeInit());
        setContentView(text);
    }
}
