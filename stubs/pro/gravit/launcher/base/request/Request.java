// Stand-in for the launcher's Request: its static session state, kept as given.
package pro.gravit.launcher.base.request;

import java.util.Map;

import pro.gravit.launcher.base.events.request.AuthRequestEvent;

public final class Request {
    public static RequestService requestService;
    public static String authId;
    public static AuthRequestEvent.OAuthRequestEvent oauth;
    public static Map<String, String> extendedTokens;
    public static boolean autoRefresh;

    public static RequestService getRequestService() {
        return requestService;
    }

    public static void setRequestService(RequestService service) {
        requestService = service;
    }

    public static void setOAuth(String authId, AuthRequestEvent.OAuthRequestEvent oauth) {
        Request.authId = authId;
        Request.oauth = oauth;
    }

    public static void setExtendedTokens(Map<String, String> tokens) {
        extendedTokens = tokens;
    }

    /**
     * This stub only sets a flag, whereas the launcher's Request schedules periodic refreshes of
     * the OAuth tokens.
     */
    public static void startAutoRefresh() {
        autoRefresh = true;
    }
}
