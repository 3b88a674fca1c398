// Stand-in for Answers' custom event (com.crashlytics.sdk.android:answers), which no registry serves.
package com.crashlytics.android.answers;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    /**
     * Stores every attribute unchecked; Answers itself limits attribute count and length.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getCustomAttributes() {
        return Collections.unmodifiableMap(attributes);
    }
}
