/*
 * Base class for modules hosted by ActivityCore. It holds the owning activity and the application
 * context passed in by Initialise, and offers no-op lifecycle hooks that a module overrides as
 * needed. GetPreferences opens private shared preferences named after the package, optionally with
 * a suffix.
 */
package hardlight.hlcore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public abstract class ActivityModuleBase
{
    private ActivityCore m_activity = null;
    private Context m_appContext = null;

    public void Initialise(ActivityCore activity, Context appContext)
    {
        m_activity = activity;
        m_appContext = appContext;
    }

    public ActivityCore GetActivity()
    {
        return m_activity;
    }
    public Context GetAppContext()
    {
        return m_appContext;
    }
    protected SharedPreferences GetPreferences()
    {
        // Only valid after Initialise: before that both fields are null and this throws
        // NullPointerException.
        return m_activity.getSharedPreferences(m_appContext.getPackageName(), Context.MODE_PRIVATE);
    }
    /**
     * The suffix is appended directly, so "x" on package "a.b" opens "a.bx", and a null suffix
     * gives "a.bnull". The same Initialise precondition applies as above.
     */
    protected SharedPreferences GetPreferences(String _extension)
    {
        return m_activity.getSharedPreferences(m_appContext.getPackageName()+_extension, Context.MODE_PRIVATE);
    }

    public void onCreate(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onRestart() {}
    public void onResume() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onBackPressed() {}
    /**
     * Returning true tells ActivityCore that the result is handled, which stops it reaching later
     * modules and the superclass.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){ return false; }
}
