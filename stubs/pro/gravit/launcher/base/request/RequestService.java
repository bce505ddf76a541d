// Stand-in for the launcher's RequestService type; the bridge calls none of its members.
package pro.gravit.launcher.base.request;

public interface RequestService {
}
