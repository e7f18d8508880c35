package com.fenrevel.util;

import com.jme3.scene.Node;

/**
 * This class is given to the background loader and will forward notification of model
 * success or failure to the group loader.
 */
class ModelCallback implements LoadListener {

    final ModelGroupLoader owner;
    private final String groupName;
    private final String modelName;

    ModelCallback(final ModelGroupLoader owner, final String groupName, final String modelName) {
        this.owner = owner;
        this.groupName = groupName;
        this.modelName = modelName;
    }

    /**
     * The cast holds because BackgroundLoader always delivers a Node for model requests.
     */
    @Override
    public void onLoaded(final Object result) {
        owner.onModelLoaded((Node) result, groupName);


    }

    @Override
    public void onFailure() {
        // The model name is used only for logging. The whole group fails regardless of which model
        // failed.
        owner.onModelFailed(groupName, modelName);
    }
}
