/*
 * Which logging system LogWrapper sends messages to: java.util.logging or commons-logging.
 */
package org.obvara.publish;

public enum LogBackend
{
	JAVA,
	COMMONS
}
