package hardlight.hladvertisement;

import android.app.Activity;

import hardlight.hlcore.CoreUtilities;
import hardlight.hlcore.HLOutput;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Static helpers shared by the ad providers: construction by reflection, logging under one tag,
 * and UI-thread dispatch that catches exceptions.
 */
public final class AdvertisementUtility
{
    // Constant string variables.
    private static final String InternalLogPrefixFormat = "[Advertisement] [Native] %s";
    /**
     * Prefix and message are joined with a space, so Log("[MoPub]", "Ready.") writes
     * "[Advertisement] [Native] [MoPub] Ready.".
     */
    private static final String LogPrefixFormat = "[Advertisement] [Native] %s %s";
    /**
     * Every log line from the advertisement code uses this one tag.
     */
    private static final String LogUnityTag = "Unity";

    /**
     * Gets an instance of a class.
     *
     * @param className Class name.
     * @param arguments Arguments of constructor.
     * @return Object instance.
     */
    public static Object GetInstanceOf(String className, Object... arguments)
    {
        // Each failure below is logged and produces a null return, so no checked exception leaves
        // this method.
        Class<?> classInstance = null;

        try
        {
            classInstance = Class.forName(className);
        }
        catch (ClassNotFoundException exception)
        {
            LogError(String.format("Class name %s doesn't exist.", className));
            exception.printStackTrace();
        }

        if (classInstance == null)
        {
            return null;
        }

        Constructor<?> classConstructor = null;

        try
        {
            // Gets the parameters.
            Class<?>[] parameters = new Class<?>[arguments.length];

            // Each argument's runtime class forms the signature. No argument may be null, and a
            // constructor whose parameter is a supertype or a primitive does not match; an Integer
            // argument, for instance, does not find a constructor taking int.
            for (int i = 0; i < arguments.length; i++)
            {
                parameters[i] = arguments[i].getClass();
            }

            // Only public constructors are searched. With no arguments the parameter array is
            // empty, so this finds the public no-argument constructor.
            classConstructor = classInstance.getConstructor(parameters);
        }
        catch(NoSuchMethodException exception)
        {
            LogError(String.format("Class with name %s doesn't have a default constructor.", className));
            exception.printStackTrace();
        }
        catch(SecurityException exception)
        {
            LogError(String.format("Class with name %s can't get the default constructor because of a security violation.", className));
            exception.printStackTrace();
        }

        if (classConstructor == null)
        {
            return null;
        }

        Object classObject = null;

        try
        {
            classObject = classConstructor.newInstance(arguments);
        }
        catch (IllegalAccessException exception)
        {
            LogError(String.format("Class with name %s can't create an instance with its constructor because we don't have access to it.", className));
            exception.printStackTrace();
        }
        catch (IllegalArgumentException exception)
        {
            LogError(String.format("Class with name %s can't create an instance with its constructor because we passed an illegal or inappropriate argument.", className));
            exception.printStackTrace();
        }
        catch (InstantiationException exception)
        {
            LogError(String.format("Class with name %s can't create an instance with its default constructor because it cannot be instantiated.", className));
            exception.printStackTrace();
        }
        catch (InvocationTargetException exception)
        {
            // Raised when the constructor itself throws; the exception it threw is the cause.
            LogError(String.format("Class with name %s can't create an instance with its default constructor because it can't invoke the constructor.", className));
            exception.printStackTrace();
        }

        return classObject;
    }

    /**
     * Log a message.
     *
     * @param prefix Log prefix.
     * @param message Log message.
     */
    public static void Log(String prefix, String message)
    {
        HLOutput.Log(LogUnityTag, String.format(LogPrefixFormat, prefix, message));
    }

    /**
     * Log an error message.
     *
     * @param message Log error message.
     */
    public static void LogError(String message)
    {
        HLOutput.LogError(LogUnityTag, String.format(InternalLogPrefixFormat, message));
    }

    /**
     * Log an error message.
     *
     * @param prefix Log prefix.
     * @param message Log error message.
     */
    public static void LogError(String prefix, String message)
    {
        HLOutput.LogError(LogUnityTag, String.format(LogPrefixFormat, prefix, message));
    }

    /**
     * Log a warning.
     *
     * @param prefix Log prefix
     * @param message Log warning message.
     */
    public static void LogWarning(String prefix, String message)
    {
        HLOutput.LogWarning(LogUnityTag, String.format(LogPrefixFormat, prefix, message));
    }

    /**
     * Runs a runnable action safely on UI thread.
     *
     * @param activity Activity to run the runnable action on UI thread.
     * @param runner Runnable action to run.
     */
    public static void RunSafelyOnUiThread(Activity activity, final Runnable runner)
    {
        // With a null prefix, failures are logged through the prefix-less error format.
        RunSafelyOnUiThread(null, activity, runner);
    }

    /**
     * Runs a runnable action safely on UI thread.
     *
     * @param prefix Log prefix.
     * @param activity Activity to run the runnable action on UI thread.
     * @param runner Runnable action to run.
     */
    public static void RunSafelyOnUiThread(final String prefix, Activity activity, final Runnable runner)
    {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it, so the task may not have run when this returns.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Only Exception subclasses are caught. They are logged and not rethrown, so
                    // the caller never sees them; Errors still propagate.
                    runner.run();
                }
                catch (Exception exception)
                {
                    String errorMessage = String.format("Exception running task on UI thread: %s", exception);

                    // Null and empty prefixes both fall back to the prefix-less format.
                    if (CoreUtilities.IsNullOrEmpty(prefix))
                    {
                        LogError(errorMessage);
                    }
                    else
                    {
                        LogError(prefix, errorMessage);
                    }
                }
            }
        });
    }
}
