package com.zenrirex.app;

/**
 * A screen shown in the activity's main content container
 */
public abstract class ContentFragment extends BaseFragment {
}
