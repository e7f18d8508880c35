/*
 * Practice-mode stats with a rating list; it adds no fields of its own.
 */
package com.fenrevel.model;

public class BasicTrickData extends TrickStats {
}
