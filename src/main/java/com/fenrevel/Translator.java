package com.fenrevel;

/**
 * Translates text
 */
public interface Translator
{
	/**
	 * Check if translations are enabled
	 *
	 * @return -
	 */
	public boolean isEnabled();
	
	/**
	 * Translate a string
	 *
	 * @param text
	 *            - the original text
	 * @return the translated string
	 */
	public String translate( final String text );
}
