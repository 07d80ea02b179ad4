// Stand-in for android.arch.lifecycle's LifecycleOwner (not served): the type alone, so that the support library's
// activities, which DirectoryChooserActivity extends, load in the host. The project's code calls none of its members.
package android.arch.lifecycle;

/**
 * Declares no getLifecycle(), which the real interface requires.
 */
public interface LifecycleOwner {
}
