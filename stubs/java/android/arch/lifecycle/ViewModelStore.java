// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which support library 28 asks for and the registry
// does not serve: the store FragmentActivity and Fragment keep their models in.
package android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {
    private final Map<String, ViewModel> models = new HashMap<>();

    void put(String key, ViewModel model) {
        // A replaced model gets no onCleared, unlike the real store.
        models.put(key, model);
    }

    ViewModel get(String key) {
        return models.get(key);
    }

    public final void clear() {
        for (ViewModel model : models.values()) {
            model.onCleared();
        }
        models.clear();
    }
}
