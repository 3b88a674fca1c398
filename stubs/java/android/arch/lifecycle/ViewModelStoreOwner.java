// Stand-in for android.arch.lifecycle:viewmodel 1.1.1, which support library 28 asks for and the registry
// does not serve.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
