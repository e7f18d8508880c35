package com.fenrevel.util;

import com.jme3.scene.Node;
import com.fenrevel.ui.engine.element.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * This helper class will load a collection of models in the background and then
 * run a callback when all the models have loaded.
 */
public class ModelGroupLoader {

    private static final Logger LOG = Logger.getLogger("BatchLoader");
    List groups;
    private BackgroundLoader loader;

    public ModelGroupLoader(BackgroundLoader loader) {
        groups = new ArrayList();
        this.loader = loader;
    }

    /**
     * Loads a group of models into the given root.
     */
    public void loadGroup(String name, List modelNames, Node root, GroupCallback callback) {
        loadGroup(name, modelNames, root, false, callback);
    }

    /**
     * An existing group with this name is removed first. An empty modelNames queues nothing, so
     * the callback never fires.
     */
    public void loadGroup(String name, List modelNames, Node root, boolean notify, GroupCallback callback) {
        if (findGroup(name) != null) {
            removeGroup(name);
        }

        LOG.info("loading models group: " + name);
        root.setLocalTranslation(0.0F, Element.heightPercent(200.0F), 0.0F);
        root.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
        // The group is registered before any model is queued, so every ModelCallback can find it
        // by name.
        // Each load gets its own name instance, so results from an earlier load under the same
        // name are not matched to this one.
        String loadName = new String(name);
        groups.add(new ModelGroup(this, loadName, modelNames, root, notify, callback));

        for (String modelName : (List<String>) modelNames) {
            loader.queueModel(modelName, new ModelCallback(this, loadName, modelName));
        }
    }

    /**
     * Only marks queued models as cancelled. The group stays registered and its callback gets no
     * onFailure. Any other group queuing the same model name is cancelled too.
     */
    public void cancelGroup(String name) {

        final ModelGroup group = findGroup(name);
        if (group != null) {
            for (String modelName : (List<String>) group.modelNames) {
                loader.cancelModel(modelName);
            }
        }
    }

    /**
     * A result whose group was already removed or was never registered is dropped and not attached
     * to any root.
     */
    void onModelLoaded(Node model, String name) {
        LOG.info("model load: " + model.getName());
        final ModelGroup group = findLoad(name);
        if (group != null) {
            group.loadedModels.add(model);
            model.setCullHint(com.jme3.scene.Spatial.CullHint.Never);
            group.root.attachChild(model);
            group.checkProgress();
        }
    }

    /**
     * The first failed model cancels the whole group. Later results for it are ignored because
     * cancel removes the group.
     */
    void onModelFailed(String name, final String modelName) {
        LOG.info("model load failed for group: " + name + " on model:" + modelName);
        final ModelGroup group = findLoad(name);
        if (group != null) {
            group.cancel();
        }
    }

    /**
     * Returns the first group whose name equals the given one, or null.
     */
    private ModelGroup findGroup(String name) {
        ModelGroup existing = null;
        for (Iterator it = groups.iterator(); it.hasNext();) {
            ModelGroup group = (ModelGroup) it.next();
            if (group.name.equals(name)) {
                existing = group;
                break;
            }
        }
        return existing;
    }

    private ModelGroup findLoad(String name) {
        final ModelGroup group = findGroup(name);
        return group != null && group.name == name ? group : null;
    }

    final void removeGroup(String name) {
        final ModelGroup group = findGroup(name);
        if (group != null) {
            groups.remove(group);
        }
    }

    /**
     * Called only for groups loaded with notify set, just before their callback's onComplete. It
     * does nothing here.
     */
    void onGroupLoaded(List loadedModels) {
        // no-op
    }
}
