/*
 * One queued asset load: a key that is a model path String or a TextureKey, the listener to call
 * back, and flags for cancellation and for failure.
 */
package com.fenrevel.util;

/**
 * A background-loading request for a particular asset.
 */
class LoadRequest {
    final BackgroundLoader owner;
    public Object key;
    public LoadListener listener;
    public boolean cancelled;
    public boolean failed;
    
    public LoadRequest(BackgroundLoader owner, Object key,  LoadListener listener, boolean failed) {
        this.owner = owner;
        this.key = key;
        this.listener = listener;
        cancelled = false;
        this.failed = failed;
    }
 }
