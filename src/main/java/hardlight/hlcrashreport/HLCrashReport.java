/*
 * Reports errors to Firebase Crashlytics from two sources: the static entry points, and the
 * ILogListener LogError callback, which Unity_StartService registers with HLOutput. Unity_LogError
 * takes a message and a text stack trace. It parses the trace line by line into StackTraceElements
 * and records them on a new Throwable. LogError either records the exception it is given, or
 * builds one whose stack drops the leading logging helper frames. onCreate must run before
 * Unity_StartService, Unity_StopService and Unity_GenerateTestCrashReport, because they use the
 * static instance that onCreate sets.
 */
package hardlight.hlcrashreport;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hardlight.hlcore.ActivityModuleBase;
import hardlight.hlcore.HLOutput;
import hardlight.hlcore.ILogListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public final class HLCrashReport extends ActivityModuleBase implements ILogListener
{
    /**
     * Line number given to a frame when its trace line has no ":digits" part or does not match the
     * pattern at all.
     */
    public static final int DEFAULT_INT = 0;
    /**
     * Used for missing file names and as the method name of lines the pattern does not match.
     */
    public static final String EMPTY_STRING = "";

    @SuppressWarnings("RegExpSingleCharAlternation")
    private static final Pattern REGEX_PATTERN = Pattern.compile("^(?:\\s*)([^:]+):([^(]+\\(.*?\\))(?:\\s*\\(at\\s+(?:[A-Za-z]:)?(?:.+?[\\\\/]+)([^()\\s:]+\\.[A-Za-z0-9._-]+)(?::(\\d+))?\\))?\\s*$");
    /**
     * Compared against "class.method" ids of the first frames of a locally built trace; only
     * leading matches are dropped, so these names deeper in the stack are kept.
     */
    private static final Set<String> s_classAndMethodNamesToTrimAtStackTraceStart = new HashSet<>(Arrays.asList(
            "hardlight.hlcrashreport.HLCrashReport.LogError",
            "hardlight.hlcore.HLOutput.LogError"));

    /**
     * Set by onCreate and used both as the registered listener and as the source of the activity,
     * so it stays null until then.
     */
    private static HLCrashReport s_instance;
    /**
     * Keeps start and stop from registering or unregistering the listener twice.
     */
    private static boolean s_isLogListenerRegistered;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        s_instance = this;
    }

    @SuppressWarnings("SameParameterValue")
    public static void Unity_SetAppKey(String appId) {
        // No-op
    }

    private static void LogErrorWithCrashlytics(Throwable e)
    {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(e);
    }

    public static void Unity_SetUserID(String userId)
    {
        // Null or empty ids are ignored, so this cannot clear a user id that is already set.
        if (userId != null && userId.isEmpty() == false)
        {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.setUserId(userId);
        }
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_LogError(String message, String stackTrace)
    {
        // A null trace records nothing at all, not even the message.
        if (stackTrace == null) { return; }

        // Splitting drops trailing empty strings; a "\r" left by CRLF text is absorbed by the
        // pattern's final \s* on matching lines but stays in the class name of unmatched ones.
        String[] stackTraceLines = stackTrace.split("\n");
        // One element per line, in the same order, so the first line becomes the top frame.
        StackTraceElement[] convertedStackTrace = new StackTraceElement[stackTraceLines.length];
        for (int i = 0; i < stackTraceLines.length; i++)
        {
            // It breaks up each line in a series of capturing groups so that the stack trace can be parsed and reconstructed...
            String currentStackTraceLine = stackTraceLines[i];
            if (currentStackTraceLine != null)
            {
                Matcher matcher = REGEX_PATTERN.matcher(currentStackTraceLine);
                if (matcher.matches())
                {
                    String className = matcher.group(1);
                    String methodName = matcher.group(2);
                    String fileName = EMPTY_STRING;
                    int lineNumber = DEFAULT_INT;

                    // Groups 3 and 4 are null when the optional "(at ...)" part or its ":line"
                    // suffix is absent, leaving the defaults.
                    if (matcher.group(3) != null)
                    {
                        fileName = matcher.group(3);
                    }

                    if (matcher.group(4) != null)
                    {
                        lineNumber = Integer.parseInt(matcher.group(4));
                    }

                    convertedStackTrace[i] = new StackTraceElement(className, methodName, fileName, lineNumber);
                }
                else
                {
                    // Unmatched lines, such as an empty one, keep their full text as the class
                    // name so no line of the trace is lost.
                    convertedStackTrace[i] = new StackTraceElement(currentStackTraceLine, EMPTY_STRING, EMPTY_STRING, DEFAULT_INT);
                }
            }
        }

        if (message == null) { message = EMPTY_STRING; }

        // The Throwable only carries the data: its own stack is replaced by the parsed frames, so
        // the recorded trace is the reported one and not this method's.
        Throwable throwable = new Throwable(message);
        throwable.setStackTrace(convertedStackTrace);
        LogErrorWithCrashlytics(throwable);
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_Breadcrumb(String message)
    {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_CustomStringKey(String label, String identifier)
    {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(label, identifier);
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_CustomIntKey(String label, int identifier)
    {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(label, identifier);
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_CustomFloatKey(String label, float identifier)
    {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(label, identifier);
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_CustomBoolKey(String label, boolean identifier)
    {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey(label, identifier);
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_GenerateTestCrashReport()
    {
        HLOutput.Log("hlcrashreport", "Generating Test Crash");

        // Posted to the UI thread so the NullPointerException is thrown from its loop, where no
        // caller catches it.
        s_instance.GetActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Intentional Integer null unboxing to generate a NullPointerException
                //noinspection BoxedPrimitiveEquals,IntegerEquality,DataFlowIssue
                ((Integer) null).byteValue();
            }
        });
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_StartService() {
        // Registers s_instance, so onCreate must have run first.
        if (!s_isLogListenerRegistered)
        {
            s_isLogListenerRegistered = true;
            HLOutput.RegisterLogListener(s_instance);
        }
    }

    /** @noinspection UnusedDeclaration*/
    public static void Unity_StopService()
    {
        if (s_isLogListenerRegistered)
        {
            s_isLogListenerRegistered = false;
            HLOutput.UnregisterLogListener(s_instance);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    @Override
    public void LogError(String tag, String message, Throwable systemException) {
        // A supplied exception is recorded with its own stack; tag and message are not added to
        // it.
        if (systemException != null) {
            LogErrorWithCrashlytics(systemException);
            return;
        }

        // Without an exception, a new Throwable captures the current call stack, whose first
        // frames are the logging helpers that led here.
        Throwable throwable = new Throwable(message);
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace.length > 0) {
            int indexOfFirstMeaningfulElement = 0;
            int length = stackTrace.length;
            // Stops at the first frame not in the set; if every frame is a helper, the index stays
            // 0 and the whole trace is kept.
            for (int i=0;i<length;i++) {
                StackTraceElement element = stackTrace[i];
                String methodId = element.getClassName() + "." + element.getMethodName();
                if (!s_classAndMethodNamesToTrimAtStackTraceStart.contains(methodId)) {
                    indexOfFirstMeaningfulElement = i;
                    break;
                }
            }
            // copyOfRange excludes the end index, so ending at the length keeps every frame after
            // the helpers. With 5 frames where the first 2 are helpers, indices 2 to 4 are kept.
            int lastElementBeforeThis = stackTrace.length;
            if (indexOfFirstMeaningfulElement < lastElementBeforeThis) {
                StackTraceElement[] trimmedStackTrace = Arrays.copyOfRange(stackTrace, indexOfFirstMeaningfulElement, lastElementBeforeThis);
                throwable.setStackTrace(trimmedStackTrace);
            }
        }

        LogErrorWithCrashlytics(throwable);
    }
}
