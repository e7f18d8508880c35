/*
 * Decodes an HTTP reply body into a Bitmap while the stream is read, rather than keeping it as
 * text.
 */
package com.w3i.b.a.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.w3i.http.Response;
import com.w3i.http.ResponseType;

import java.io.InputStream;

public class BitmapResponse extends Response {

    private Bitmap bitmap = null;

    public BitmapResponse() {
        super();
        setResponseType(ResponseType.OTHER);
    }

    @Override
    public void setStream(InputStream stream) {
        // The constructor sets the type to OTHER, so decoding runs unless the type is changed.
        // Otherwise the base class handles the stream.
        if (getResponseType() == ResponseType.OTHER) {
            bitmap = BitmapFactory.decodeStream(new SkippingInputStream(stream));
        } else {
            super.setStream(stream);
        }
    }

}
