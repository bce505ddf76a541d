// Stand-in for the launcher's ClassLoaderControl, the type that a compat class's run takes; the bridge calls none of it.
package pro.gravit.utils.launch;

public interface ClassLoaderControl {
}
