/*
 * Checks HLUnityCore's device queries against Robolectric devices configured per test. These cover
 * locale strings, tablet detection by screen size, conversion from density-independent units to
 * pixels, a CRC32 checksum over the native library folder, and a native alert dialog. Most tests
 * start a game activity first, and the default locale is restored after each test.
 */
package hardlight.hlcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.calvotor.gamelib.ActivityGame;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class HLUnityCoreTest
{
    @Rule public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Locale.setDefault changes the whole JVM, so the starting locale is kept here and put back
     * after each test.
     */
    private final Locale m_defaultLocale = Locale.getDefault();

    @After
    public void RestoreLocale()
    {
        Locale.setDefault(m_defaultLocale);
    }

    /**
     * Builds, creates, starts and resumes a game activity and returns it; tests that need a
     * running game call this first.
     */
    private static ActivityGame Start()
    {
        return Robolectric.buildActivity(ActivityGame.class).setup().get();
    }

    @Test
    public void localeLanguageAndCountryStrings()
    {
        Locale.setDefault(new Locale("fr", "CA"));
        assertEquals("fr_CA", HLUnityCore.Unity_GetLocaleString());
        assertEquals("fr", HLUnityCore.Unity_GetLanguageCode());
        assertEquals("CA", HLUnityCore.Unity_GetISO2CountryCode());

        Locale.setDefault(new Locale("de"));
        // A locale with only a language yields an empty country code rather than null.
        assertEquals("", HLUnityCore.Unity_GetISO2CountryCode());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void aPhoneSizedDisplayIsNoTablet()
    {
        Start();
        // A 360 by 640 dp screen counts as a phone.
        assertFalse(HLUnityCore.Unity_IsTabletDevice());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void aTabletSizedDisplayIsATablet()
    {
        Start();
        // A 1280 by 800 dp screen counts as a tablet.
        assertTrue(HLUnityCore.Unity_IsTabletDevice());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpToPixelsRoundsToNearest()
    {
        Start();
        // At xhdpi the density is 2, so 10.3 becomes 20.6, which rounds to 21; truncating would
        // give 20.
        assertEquals(21, HLUnityCore.Unity_GetPixelsFromNativeUnitDistance(10.3f));
    }

    @Test
    public void checksumCoversEveryFileInNameOrder() throws Exception
    {
        ActivityGame activity = Start();
        // The tree is lib/a/inner.so holding bytes 1,2,3 and lib/b.so holding 4,5; "a" sorts
        // before "b.so", so the subfolder's bytes come first.
        File root = m_folder.newFolder("lib");
        File sub = new File(root, "a");
        assertTrue(sub.mkdir());
        Files.write(new File(sub, "inner.so").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(root, "b.so").toPath(), new byte[] {4, 5});
        // The checksum reads the folder named by the activity's nativeLibraryDir, so pointing it
        // at the temporary tree controls the input.
        activity.getApplicationInfo().nativeLibraryDir = root.getPath();

        CRC32 expected = new CRC32();
        expected.update(new byte[] {1, 2, 3, 4, 5});
        // The expected value is one CRC32 over all five bytes in name order. It is cast to int
        // because CRC32 gives a long while the method returns an int.
        assertEquals((int) expected.getValue(), HLUnityCore.Unity_CalculateApplicationChecksum());

        activity.getApplicationInfo().nativeLibraryDir = new File(root, "missing").getPath();
        // A library folder that does not exist gives 0.
        assertEquals(0, HLUnityCore.Unity_CalculateApplicationChecksum());
    }

    @Test
    public void alertWindowShowsTitleMessageAndButton()
    {
        Start();
        HLUnityCore.AlertWindow("Title", "Message", "OK");
        // Running queued main-thread work lets the dialog be built and shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Title", shadow.getTitle().toString());
        assertEquals("Message", shadow.getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
