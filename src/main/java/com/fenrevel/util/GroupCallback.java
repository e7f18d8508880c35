/*
 * Reports a model group's progress fraction, its completed model list, or a failure.
 */
package com.fenrevel.util;

import java.util.List;

public interface GroupCallback {
    void onFailure();

    void onComplete(List loadedModels);

    void onProgress(float progress);
}
