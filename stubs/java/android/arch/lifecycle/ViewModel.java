// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which support library 28 asks for and the registry
// does not serve: the members support-fragment's LoaderManager uses.
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called when the ViewModelStore holding this model is cleared. */
    protected void onCleared() {
    }
}
