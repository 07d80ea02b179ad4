// Stand-in for android.arch.lifecycle's ViewModelStoreOwner (not served): the type alone, so that the support library's
// FragmentActivity, which DirectoryChooserActivity extends, loads in the host. The project's code calls none of its members.
package android.arch.lifecycle;

/**
 * Declares no getViewModelStore(), which the real interface requires.
 */
public interface ViewModelStoreOwner {
}
