/*
 * Names three label layers: a centre label, a background and a selected layer.
 */
package com.fenrevel.ui;

enum LabelLayer
{
    CENTER_LABEL,
    BACKGROUND, //1
    SELECTED //2
}
