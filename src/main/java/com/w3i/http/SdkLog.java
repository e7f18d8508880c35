package com.w3i.http;

import android.util.Log;

/**
 * <p>Encapsulates logging into a centralized area.</p>
 */
public class SdkLog {

	/** Toggles whether logs are printed at all. */
	private static boolean enabled = false;

	/** Default log tag. */
	private static String tag = "PublisherSdk";

	/**
	 * Enable or disable log printing.
	 * @param	enable		true if printing logs is allowed.
	 */
	public static void setEnabled(boolean enable) {
		SdkLog.enabled = enable;
	}

	/**
	 * Prints a debug log.
	 * @param	message		The message to print.
	 */
	public static void debug(String message) {
		log(Log.DEBUG, message);
	}

	/**
	 * Prints an info log.
	 * @param	message		The message to print.
	 */
	public static void info(String message) {
		log(Log.INFO, message);
	}

	/**
	 * Prints an error log.
	 * @param	message		The message to print.
	 */
	public static void error(String message) {
		log(Log.ERROR, message);
	}

	/**
	 * Prints an error log along with an exception that occurred.
	 * @param	message		The message to print.
	 * @param	throwable	The exception to print.
	 */
	public static void errorWithException(String message, Throwable throwable) {
		logWithStackTrace(Log.ERROR, message, throwable);
	}

	/**
	 * Prints a message along with an exception that occurred.
	 * @param	priority	The log level priority.
	 * @param	message		The message to print.
	 * @param	throwable	The exception to print.
	 */
	private static void logWithStackTrace(int priority, String message,
			Throwable throwable) {
		if (SdkLog.enabled) {
			Log.println(priority, SdkLog.tag, message + "\n" + Log.getStackTraceString(throwable));
		}
	}

	/**
	 * Prints a log.
	 * @param	priority	The log level priority.
	 * @param	message		The message to print.
	 */
	private static void log(int priority, String message) {
		if (SdkLog.enabled) {
			Log.println(priority, SdkLog.tag, message);
		}
	}
}
