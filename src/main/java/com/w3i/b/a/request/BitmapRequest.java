/*
 * Requests an image whose reply BitmapResponse decodes. It builds no body and always reports
 * itself valid.
 */
package com.w3i.b.a.request;

import com.w3i.b.a.image.BitmapResponse;
import com.w3i.http.BaseRequest;
import com.w3i.http.Response;

public class BitmapRequest extends BaseRequest {

    @Override
    public Response buildResponse() {
        return new BitmapResponse();
    }

    @Override
    public void execute() {
        // no-op
    }

    @Override
    public boolean isValid() {
        return true;
    }

}
