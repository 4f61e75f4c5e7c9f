/*
 * Extends the Unity player activity so that any number of ActivityModuleBase plug-ins receive its
 * lifecycle callbacks. Modules are registered through AddActivityModule, and this must happen
 * before onCreate runs, because onCreate is where each module is given the activity and
 * application context. Each forwarded callback runs the superclass first and then the modules in
 * registration order. There are two exceptions: onDestroy notifies the modules before the
 * superclass, and onActivityResult stops at the first module that claims the result.
 */
package hardlight.hlcore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityCore extends UnityPlayerActivity
{
    /**
     * Created in the constructor, so modules can be added before onCreate. The list order is the
     * order in which every callback reaches the modules.
     */
    private List<ActivityModuleBase> m_activityModules;

    protected void AddActivityModule(ActivityModuleBase module)
    {
        m_activityModules.add(module);
    };

    public ActivityCore()
    {
        super();
        m_activityModules = new ArrayList<ActivityModuleBase>();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Context context = getApplicationContext();
        for ( ActivityModuleBase module : m_activityModules)
        {
            // Initialise runs before the module's own onCreate so that GetActivity, GetAppContext
            // and GetPreferences already work inside it.
            module.Initialise(this, context);
            module.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        for ( ActivityModuleBase module : m_activityModules)
        {
            module.onStart();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();

        for ( ActivityModuleBase module : m_activityModules)
        {
            module.onRestart();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        for ( ActivityModuleBase module : m_activityModules)
        {
            module.onResume();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        for ( ActivityModuleBase module : m_activityModules)
        {
            module.onPause();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        for ( ActivityModuleBase module : m_activityModules)
        {
            module.onStop();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Modules tear down while the activity is still intact, which reverses the order used by
        // the other callbacks.
        for ( ActivityModuleBase module : m_activityModules)
        {
            module.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        for ( ActivityModuleBase module : m_activityModules)
        {
            module.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for ( ActivityModuleBase module : m_activityModules)
        {
            // The first module that returns true consumes the result, so later modules and the
            // superclass never see it.
            if (module.onActivityResult(requestCode, resultCode, data) == true) return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
