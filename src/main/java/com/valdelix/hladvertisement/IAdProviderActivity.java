package com.valdelix.hladvertisement;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity events that HLAdvertisement forwards to an ad provider.
 */
public interface IAdProviderActivity
{
    void onCreate(Bundle savedInstanceState);
    void onRestart();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();
    void onBackPressed();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
