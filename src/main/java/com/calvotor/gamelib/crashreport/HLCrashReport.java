package com.calvotor.gamelib.crashreport;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;
import com.calvotor.gamelib.HLUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

/**
 * A collection of methods for logging crashes in a crash reporting tool.
 */
public final class HLCrashReport
{
	//-------------------------------------------------------------------------------------------------------------------------------
	// 		P R I V A T E     M E M B E R     V A R I A B L E S     A N D 		C O N S T A N T S
	//-------------------------------------------------------------------------------------------------------------------------------
	private static Activity s_activity = null;


	//-------------------------------------------------------------------------------------------------------------------------------
	// 		 M E T H O D S
	//-------------------------------------------------------------------------------------------------------------------------------
	public static void OnCreate(Activity _activity)
	{
		// Call this before any other method in this class, since the Crashlytics calls below
		// expect Fabric to be initialised here.
		s_activity = _activity;

		Fabric.with(s_activity, new Crashlytics());
	}

	public static void SetUserID(String _userId)
	{
		// Null or empty IDs are ignored, leaving any earlier identifier in place.
		if (_userId != null && !_userId.isEmpty())
		{
			Crashlytics.setUserIdentifier(_userId);
		}
	}

	public static void SetUserName(String _userName)
	{
		// Null or empty names are ignored, leaving any earlier name in place.
		if (_userName != null && !_userName.isEmpty())
		{
			Crashlytics.setUserName(_userName);
		}
	}

	// Reports an error raised from native code, dropping this method's own frame from the trace.
	public static void LogInternalError(String a_errorMsg, int a_errorCode)
	{
		Throwable exception = new Throwable(a_errorMsg);

		StackTraceElement[] arrElements = exception.getStackTrace();
		// Drops index 0, the frame of this method, so the report's top frame is the caller.
		arrElements = Arrays.copyOfRange(arrElements, 1, arrElements.length);
		exception.setStackTrace(arrElements);

		LogErrorWithCrashlytics(exception, "InternalError", a_errorCode);
	}

	// Parses a textual stack trace into stack trace elements and reports it as a non-fatal error.
	public static void LogError(String a_className, String a_errorMsg, String a_trace, int a_errorCode)
	{
		Throwable exception = new Throwable(a_errorMsg);

		// a_trace must be non-null. Each line becomes one frame, so an empty trace still gives one
		// frame.
		String[] arrTrace = a_trace.split("\n");
		StackTraceElement[] arrElements = new StackTraceElement[arrTrace.length];

		for (int i = 0; i < arrTrace.length; i++)
		{
			String currentElement = arrTrace[i];
			String className = ":";
			String fileName = "";
			int lineNumber = 0;

			int indexAt = currentElement.indexOf("(at ");
			if (indexAt > -1)
			{
				int indexColon = currentElement.lastIndexOf(":");
				int indexLastBracket = currentElement.lastIndexOf(")");

				className = currentElement.substring(0, indexAt - 1);

				fileName = currentElement.substring(indexAt + 4, indexColon);

				String lineNumberString;
				if (indexLastBracket > indexColon)
					lineNumberString = currentElement.substring(indexColon + 1, indexLastBracket);
				else
					lineNumberString = currentElement.substring(indexColon + 1);

				lineNumber = HLUtils.TryParseInt(lineNumberString, 0);

				currentElement = className;
			}

			// Other lines split at the first colon, else at the last dot before "(", else at the
			// last dot. For example, "Foo.Bar(baz)" gives class "Foo" and method "Bar(baz)".
			int colon = currentElement.indexOf(":");
			if (colon == -1)
			{
				int bracket = currentElement.indexOf("(");
				if (bracket > -1)
				{
					colon = currentElement.lastIndexOf(".", bracket);
				}
				else
					colon = currentElement.lastIndexOf(".");
			}

			if (colon > -1)
			{
				className = currentElement.substring(0, colon);
				currentElement = currentElement.substring(colon + 1);
			}
			else
			{
				// With no separator, the class is ":" and the whole line becomes the method.
				className = ":";
			}

			// When no "(at" part gave a file, the file falls back to the last dot segment of the
			// class, or the whole class.
			if (fileName.isEmpty())
			{
				int lastDot = className.lastIndexOf(".");
				if (lastDot > -1)
					fileName = className.substring(lastDot + 1);
				else
					fileName = className;
			}

			// Arguments are class, method, file, line.
			arrElements[i] = new StackTraceElement(className, currentElement, fileName, lineNumber);
		}

		exception.setStackTrace(arrElements);

		LogErrorWithCrashlytics(exception, a_className, a_errorCode);
	}

	private static void LogErrorWithCrashlytics(Throwable a_exception, String a_className, int a_errorCode)
	{
		// These keys are overwritten on every report, so each one carries its own type and code.
		Crashlytics.setString("errorType", a_className);
		Crashlytics.setInt("errorCode", a_errorCode);

		Crashlytics.logException(a_exception);
	}

	public static void Breadcrumb(String a_message)
	{
		Crashlytics.log(a_message);
	}

	public static void CustomStringKey(String a_key, String a_value)
	{
		Crashlytics.setString(a_key, a_value);
	}

	public static void CustomIntKey(String a_key, int a_value)
	{
		Crashlytics.setInt(a_key, a_value);
	}

	public static void CustomFloatKey(String a_key, float a_value)
	{
		Crashlytics.setFloat(a_key, a_value);
	}

	public static void CustomBoolKey(String a_key, boolean a_value)
	{
		Crashlytics.setBool(a_key, a_value);
	}
}
