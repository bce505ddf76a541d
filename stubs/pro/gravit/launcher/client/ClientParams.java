// Stand-in for the launcher's ClientParams: only the session fields the bridge restores.
package pro.gravit.launcher.client;

import java.util.Map;

import pro.gravit.launcher.base.events.request.AuthRequestEvent;

public class ClientParams {
    public AuthRequestEvent.OAuthRequestEvent oauth;
    public String oauthAuthId;
    public Map<String, String> extendedTokens;
}
