package com.fenrevel.util;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class provides a ResourceBundle that wraps a PropertyResourceBundle
 * and re-decodes its values as UTF-8.
 */
class Utf8ResourceBundle extends ResourceBundle {

    PropertyResourceBundle delegate;

    Utf8ResourceBundle(PropertyResourceBundle propertyResourceBundle) {
        this.delegate = propertyResourceBundle;
    }
    public Enumeration getKeys() {
        return delegate.getKeys();
    }
    /**
     * Properties values are read as ISO-8859-1, one char per byte. Re-encoding recovers the raw
     * bytes, and decoding them as UTF-8 restores multibyte text: bytes C3 A9 read as "Ã©" and come
     * back as "é". A missing key throws from getString.
     */
    protected Object handleGetObject(String key) {

        String strUnicode = null;
        // This code wouldn't work if property name includes unicode.
        String strAscii = delegate.getString(key);
        if (strAscii != null) {
            try {
                byte[] rawData = strAscii.getBytes("ISO-8859-1");
                strUnicode = new String(rawData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            } // ignore
        }
        return strUnicode;
    }
}
