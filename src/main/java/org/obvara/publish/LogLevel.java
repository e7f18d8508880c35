/*
 * Log severities ordered from most to least severe, which LogWrapper maps to each backend's
 * levels.
 */
package org.obvara.publish;

public enum LogLevel
{
	FATAL,
	ERROR,
	WARN,
	INFO,
	DEBUG,
	TRACE;
}
