/*
 * Tags stored as "type" user data on option row children, so the adapter can find them again.
 */
package com.fenrevel.ui;

enum RowElement
{
  MAINLABEL,  SELECTION,  SWITCH;
}
