/*
 * Names five colours: black, red, blue, gold and teal.
 */
package com.fenrevel.ui;

enum ColorName {
BLACK, RED, BLUE, GOLD, TEAL
}
