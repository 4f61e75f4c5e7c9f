/*
 * Core module whose onCreate, run by ActivityCore, publishes it as a static singleton for
 * functions called from Unity. At creation it classifies the screen as tablet or phone from its
 * physical diagonal. It also records whether this is the first launch, using a preference key.
 * Static helpers expose locale codes, the tablet flag, a one-button alert, dp-to-pixel conversion
 * and a CRC32 checksum over the native library directory. Helpers that go through the instance
 * require onCreate to have run, otherwise m_instance is null.
 */
package hardlight.hlcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.CRC32;

public final class HLUnityCore extends ActivityModuleBase
{
    // Static instance
    private static HLUnityCore m_instance = null;

    // Member data
    private boolean m_firstRun = false;
    /**
     * Stays false if reading the screen metrics throws.
     */
    private boolean m_isTablet = false;

    // Static functions
    public static HLUnityCore Instance()
    {
        return m_instance;
    }

    // Publics
    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Set first so that later users of Instance, such as HLHealthMonitor.Start, find it.
        m_instance = this;

        CalcTabletDevice();

        // Check if this is the first run
        SharedPreferences pref = GetPreferences();
        // Only the presence of the key matters, and the stored false is never read. The first
        // launch after install or data clearing sets m_firstRun and writes the key; later launches
        // leave it false.
        if (pref.contains("firstrun") == false)
        {
            m_firstRun = true;
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("firstrun", false);
            // apply writes to disk asynchronously, but the in-memory preferences hold the key at
            // once.
            edit.apply();
        }
    }

    // Privates
    private void CalcTabletDevice()
    {
        try
        {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = GetActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // For example, 1080 by 2340 pixels at 420 dpi on both axes gives about 2.571 by 5.571
            // inches.
            float widthInch = metrics.widthPixels / metrics.xdpi;
            float heightInch = metrics.heightPixels / metrics.ydpi;
            // In the example above, 6.61 + 31.04 ≈ 37.65, which is below 42.25, so the device is
            // not a tablet.
            float diagonalInchSquared = widthInch * widthInch + heightInch * heightInch;
            // Squared diagonal compared against a 6.5 inch diagonal
            m_isTablet = diagonalInchSquared > (6.5f * 6.5f);

        }
        catch (Exception e)
        {
            // The exception is reported through Log, so it prints only in development builds.
            HLOutput.Log("hlunitycore", "Error detecting screen metrics");
        }

        HLOutput.Log("hlunitycore", "TABLET DEVICE = " + m_isTablet);
    }
    // Accessors
    public boolean IsTabletDevice() { return m_isTablet; }
    public boolean IsFirstRun() { return m_firstRun; }


    // static Unity interop functions
    public static String Unity_GetLocaleString()
    {
        Locale current = Locale.getDefault();
        // Stays empty if the conversion throws, so Unity always gets a non-null string such as
        // "en_US".
        String locale = "";
        try
        {
            locale = current.toString();
        }
        catch (Exception e)
        {

        }
        return locale;
    }

    public static String Unity_GetLanguageCode()
    {
        Locale current = Locale.getDefault();
        String langCode = "";
        try
        {
            // An ISO 639 code such as "en".
            langCode = current.getLanguage();
        }
        catch (Exception e)
        {

        }

        return langCode;
    }

    public static String Unity_GetISO2CountryCode()
    {
        Locale current = Locale.getDefault();
        String ISOCountryCode = "";
        try
        {
            // A two-letter code such as "US", or an empty string when the locale has no country.
            ISOCountryCode = current.getCountry();
        }
        catch (Exception e)
        {

        }
        return ISOCountryCode;
    }

    public static boolean Unity_IsTabletDevice()
    {
        // Throws NullPointerException if called before onCreate has set the instance.
        return m_instance.IsTabletDevice();
    }

    public static void AlertWindow(String title, String message, String btnText)
    {
        // The activity and the three parameters are effectively final, which lets the anonymous
        // Runnable capture them.
        Activity activity = m_instance.GetActivity();

        // Dialogs must be built on the UI thread, and this method may be called from another
        // thread, so the work is posted.
        activity.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle( title );
                alert.setMessage(message);

                alert.setPositiveButton( btnText, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // The single button only closes the dialog; no choice is reported back.
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
        });
    }

    public static int Unity_GetPixelsFromNativeUnitDistance(float distance)
    {
        // Converts density-independent units to pixels and rounds to nearest by adding 0.5 before
        // truncation. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, distance, Instance().GetActivity().getApplicationContext().getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int Unity_CalculateApplicationChecksum()
    {
        return CalculateApplicationChecksum(Instance().GetActivity().getApplicationContext());
    }

    private static int CalculateApplicationChecksum(Context _context)
    {
        // CRC32 over all files in the native library directory
        File folder = new File( _context.getApplicationInfo().nativeLibraryDir );

        CRC32 crc = new CRC32();
        ApplicationChecksumAppendFilesRecursive(folder,crc);
        // The CRC is an unsigned 32-bit value in a long. The int cast keeps the bits, so values
        // above 2^31-1 come back negative.
        return (int)crc.getValue();
    }

    private static void ApplicationChecksumAppendFilesRecursive(File _folder, CRC32 _crc)
    {
        if (_folder == null) return;

        File[] files = _folder.listFiles();
        if (files == null) return;
        // Sorting by path fixes the traversal order, since listFiles guarantees none, so the same
        // files always give the same checksum.
        Arrays.sort(files);

        for (File child : files)
        {
            // Subdirectories are folded depth-first into the same CRC at their sorted position.
            if(child.isDirectory()) ApplicationChecksumAppendFilesRecursive(child, _crc);
            else
            {
                try
                {
                    byte[] buffer = new byte[8192];
                    int len;
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(child.getPath()));
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = bis.read(buffer)) > 0)
                    {
                        _crc.update(buffer, 0, len);
                    }
                    bis.close();
                }
                catch (Exception e)
                {
                    // A file that fails is logged and the walk continues. Any bytes read before
                    // the failure stay in the CRC.
                    HLOutput.LogError(String.format("Failed to read file %s with exception %s", child.getPath(),e.getMessage()));
                    e.printStackTrace();
                }
            }
        }
    }
}
