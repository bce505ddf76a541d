// Stand-in for the launcher's AuthRequestEvent: only the OAuth tokens.
package pro.gravit.launcher.base.events.request;

public class AuthRequestEvent {
    public static class OAuthRequestEvent {
        public final String accessToken;

        public OAuthRequestEvent(String accessToken) {
            this.accessToken = accessToken;
        }
    }
}
