package com.zenrirex.siddurlib;

import com.zenrirex.web.WebCallbacks;

/**
 * The activity that hosts the siddur library module
 */
public interface SiddurLibHost {
    /**
     * Implemented by the hosting activity; returns its siddur library module.
     */
    ActivityModuleSiddurLib getSiddurLib();

    void showError(WebCallbacks.Error error);

    void setLoading(boolean loading);

    void setLoadingOverlay(boolean loading);
}
