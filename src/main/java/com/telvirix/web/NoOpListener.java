/*
 * Stores the Owner given to its constructor and otherwise does nothing. isCancelled always returns
 * false, and the other three callbacks have empty bodies.
 */
package com.telvirix.web;

import com.http.client.Request;
import com.http.client.RequestListener;

import java.net.HttpURLConnection;

/**
 * Listener that ignores every callback.
 */
final class NoOpListener implements RequestListener
{

    NoOpListener(Owner owner1)
    {
        super();
        owner = owner1;
    }

    @Override
    public final void onRequest(Request request)
    {
    }

    @Override
    public final void onError(String s)
    {
    }

    @Override
    public final void onResponse(HttpURLConnection httpurlconnection, Object obj)
    {
    }

    @Override
    public final boolean isCancelled()
    {
        return false;
    }

    final Owner owner;
}
