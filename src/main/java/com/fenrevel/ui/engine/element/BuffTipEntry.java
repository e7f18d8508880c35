/*
 * Holds one label and value row of a buff tip, together with its owning tip.
 */
package com.fenrevel.ui.engine.element;

class BuffTipEntry {
    public String label;
    public String value;
    final BuffTip tip;

    public BuffTipEntry(BuffTip tip, String label, String value) {
        this.tip = tip;
        this.label = label;
        this.value = value;
    }
}
