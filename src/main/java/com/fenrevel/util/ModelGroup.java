package com.fenrevel.util;

import com.jme3.scene.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the container helper that will hold a set of models that we are associating with a single
 * model group. It will proxy back to the callback function as its loaded
 */
class ModelGroup {

    public GroupCallback callback;
    public List loadedModels;
    public List modelNames;
    public String name;
    public Node root;
    final ModelGroupLoader owner;
    private boolean done;
    private boolean cancelled;
    private boolean notifyOnComplete;

    public ModelGroup(ModelGroupLoader owner, final String name, final List modelNames, final Node root, boolean notifyOnComplete, final GroupCallback callback) {
        this.owner = owner;
        loadedModels = new ArrayList();
        this.name = name;
        this.callback = callback;
        this.modelNames = modelNames;
        this.root = root;
        this.notifyOnComplete = notifyOnComplete;
    }

    /**
     * The group is complete when the loaded count equals the name count, so a duplicate name needs
     * each copy loaded. onProgress still runs after onComplete, so the last progress sent is 1.0.
     * With 2 of 4 loaded it sends 0.5.
     */
    public void checkProgress() {
        if (!done && !cancelled) {
            if (loadedModels.size() == modelNames.size()) {
                done = true;
                if (notifyOnComplete) {
                    owner.onGroupLoaded(loadedModels);
                }
                callback.onComplete(loadedModels);
                owner.removeGroup(name);
            }
            if (modelNames.size() != 0) { // ensure no divide by zero
                float progress = (float) loadedModels.size() / (float) modelNames.size();
                callback.onProgress(progress);

            }
        }
    }

    /**
     * onFailure fires at most once. After that the group is removed, so no further results reach
     * it.
     */
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            callback.onFailure();
            owner.removeGroup(name);
        }
    }
}
