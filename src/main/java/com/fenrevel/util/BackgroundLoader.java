/*
 * Loads models and textures on a worker thread and hands each result back through app.enqueue, so
 * listeners run on the application's update thread. Callers queue requests and then call signal().
 * Each permit lets run() make one pass, which loads the first non-cancelled model and, if that
 * yields no loaded model, the first non-cancelled texture. Cancelling only flags requests; the
 * worker drops them when it next scans the queue. The queues are shared between threads and are
 * locked on the list objects themselves.
 */
package com.fenrevel.util;

import com.jme3.app.Application;
import com.jme3.asset.TextureKey;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;
import com.fenrevel.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BackgroundLoader extends Thread {

    private static final Logger log = Logger.getLogger("BackgroundLoader");
    private Application app;
    private com.jme3.asset.AssetManager assetManager;
    private NetworkMonitor networkMonitor;
    /**
     * Pending model requests with String keys, in queue order.
     */
    private List modelQueue;
    /**
     * A scratch list used inside loadNextModel to collect cancelled requests before removing them;
     * it is empty between calls.
     */
    private List cancelledModels;
    /**
     * Pending texture requests with TextureKey keys, in queue order.
     */
    private List textureQueue;
    private List cancelledTextures;
    // signals the background-loading thread to try another asset
    private Semaphore signal;
    // true once the loading thread has been told to stop
    private boolean stopped;

    public BackgroundLoader(final Application app, com.jme3.asset.AssetManager manager, final NetworkMonitor monitor) {
        this.app = app;
        assetManager = manager;
        networkMonitor = monitor;
        modelQueue = new ArrayList();
        cancelledModels = new ArrayList();
        textureQueue = new ArrayList();
        cancelledTextures = new ArrayList();
        // Starts with one permit, so the first pass runs without a signal; each later pass needs
        // one more signal() call.
        signal = new Semaphore(1);
    }

    /**
     * Each call adds one permit and permits add up, so three calls allow three passes even if they
     * are made before the worker starts waiting.
     */
    public void signal() {
        signal.release();
    }

    public void queueModel(final String key, final LoadListener listener) {
        queueModel(key, listener, false);
    }

    /**
     * A request queued with failed set to true is never flagged by cancelAll or cancelModel.
     */
    public void queueModel(final String key, final LoadListener listener, boolean failed) {
        // The lock is needed because the worker thread removes entries from this list at the same
        // time.
        synchronized (modelQueue) {
            log.log(Level.INFO, "added to queue: " + key);
            modelQueue.add(new LoadRequest(this, key, listener, failed));
        }
    }

    public void queueTexture(final TextureKey key, final LoadListener listener) {
        queueTexture(key, listener, false);
    }

    public void queueTexture(final TextureKey key, final LoadListener listener, boolean failed) {
        synchronized (textureQueue) {
            log.log(Level.INFO, "added to queue: " + key.getName());
            textureQueue.add(new LoadRequest(this, key, listener, failed));
        }
    }

    /**
     * Only flags requests that are still queued; one the worker has already taken still loads and
     * calls back.
     */
    public void cancelAll() {
        synchronized (modelQueue) {
            for (LoadRequest request : (List<LoadRequest>) modelQueue) {
                if (!request.failed) {
                    log.log(Level.INFO, "canceling " + ((String) request.key));
                    request.cancelled = true;
                }
            }
        }

        synchronized (textureQueue) {
            for (LoadRequest request : (List<LoadRequest>) textureQueue) {
                if (!request.failed) {
                    final String name = ((TextureKey) request.key).toString();
                    log.log(Level.INFO, "canceling " + name);
                    request.cancelled = true;
                }
            }
        }
    }

    /**
     * Flags every queued, non-failed model request with this exact key, so duplicate requests for
     * the same model are all cancelled.
     */
    public void cancelModel(String modelName) {
        synchronized (modelQueue) {
            for (LoadRequest request : (List<LoadRequest>) modelQueue) {
                if (request.key instanceof String) {
                    if (((String) request.key).equals(modelName)) {
                        if (!request.failed) {
                            log.log(Level.INFO, "canceling " + ((String) request.key));
                            request.cancelled = true;
                        }
                    }
                }
                
            }
        }
    }

    /**
     * Takes the first non-cancelled request off the model queue and loads it outside the lock. It
     * returns true only when a model loaded and its callback was enqueued.
     */
    private boolean loadNextModel() {
        boolean success = false;
        LoadRequest request = null;

        // Loop to skip past any canceled requests
        synchronized (modelQueue) {
            // Walks the queue from the head. For a queue of A (cancelled), B (cancelled) and C, it
            // collects A and B, stops at C, then removes all three and loads C.
            for (Iterator it = modelQueue.iterator(); it.hasNext();) {
                request = (LoadRequest) it.next();
                if (request.cancelled) {
                    cancelledModels.add(request);
                    request = null;
                } else {
                    break;
                }
            }
            // Cancelled requests are removed here without any callback, so their listeners are
            // never told.
            modelQueue.removeAll(cancelledModels);
            cancelledModels.clear();
            if (null != request) {
                modelQueue.remove(request);
            }
        }

        // Read the item outside of the synchronized block,
        // to avoid locking out the main thread.
        if (null != request) {
            try {
                Node model;
                Spatial spatial = assetManager.loadModel((String) request.key);
                // A result that is not a Node is wrapped in a new Node, so listeners always
                // receive a Node.
                if (spatial instanceof Node == false) {
                    model = new Node();
                    model.attachChild(spatial);
                } else {
                    model = (Node) assetManager.loadModel((String) request.key);
                }
                log.log(Level.INFO, "loaded: " + (String) request.key);
                // The callback runs later on the application thread, not on this worker.
                app.enqueue(new CallbackTask(this, model, request.listener, false));
                success = true;
            } catch (RuntimeException ex) {
                app.enqueue(new CallbackTask(this, null, request.listener, true));
            }

        }
        return success;
    }

    /**
     * Uses the same scan, remove and load steps as loadNextModel, applied to the texture queue.
     */
    private boolean loadNextTexture() {
        boolean success = false;

        LoadRequest request = null;

        // Loop to skip past any canceled requests
        synchronized (textureQueue) {
            for (Iterator it = textureQueue.iterator(); it.hasNext();) {
                request = (LoadRequest) it.next();
                if (request.cancelled) {
                    cancelledTextures.add(request);
                    request = null;
                } else {
                    break;
                }
            }
            textureQueue.removeAll(cancelledTextures);
            cancelledTextures.clear();
            if (null != request) {
                textureQueue.remove(request);
            }
        }

        // Read the item outside of the synchronized block,
        // to avoid locking out the main thread.
        if (null != request) {
            try {
                final Texture texture = assetManager.loadTexture((TextureKey) request.key);
                log.log(Level.INFO, "loaded: " + texture.getName());
                app.enqueue(new CallbackTask(this, texture, request.listener, false));
                success = true;
            } catch (RuntimeException ex) {
                app.enqueue(new CallbackTask(this, null, request.listener, true));
            }

        }
        return success;
    }

    @Override
    public void run() {
        // The flag is checked only between passes, so a worker waiting in acquire keeps waiting
        // until another permit arrives.
        while (!stopped) {
            // Waits until the main thread signals that there is something
            // to load.
            try {
                // An interrupt is only printed, and the pass still runs afterwards.
                signal.acquire();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            // Loads at most one successful asset per pass, and textures wait while models are
            // queued. With two models and one texture queued, the texture loads on the third pass.
            if (!loadNextModel()) {
                loadNextTexture();
            }

        }
    }

    /**
     * Only sets the flag; it neither releases a permit nor interrupts the thread.
     */
    public void shutdown() {
        stopped = true;
    }
}
