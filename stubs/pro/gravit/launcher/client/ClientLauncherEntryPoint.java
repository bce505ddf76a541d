// Stand-in for the launcher's client entry point, and the start: it does the host's part of a launch.
package pro.gravit.launcher.client;

import java.util.HashMap;

import com.daldelin.compat.GravitKnotBridge;
import pro.gravit.launcher.base.Launcher;
import pro.gravit.launcher.base.events.request.AuthRequestEvent;
import pro.gravit.launcher.base.request.Request;
import pro.gravit.utils.launch.ClassLoaderControl;

public final class ClientLauncherEntryPoint {
    public static ClientParams clientParams;

    // Arguments: the launch server address, optionally an auth id and an access token, then name=value extended tokens.
    public static void main(String[] args) {
        Launcher.getConfig().address = args[0];
        ClientParams params = new ClientParams();
        int next = 1;
        if (args.length > 2 && !args[1].contains("=")) {
            params.oauthAuthId = args[1];
            params.oauth = new AuthRequestEvent.OAuthRequestEvent(args[2]);
            next = 3;
        }
        params.extendedTokens = new HashMap<>();
        for (int i = next; i < args.length; i++) {
            String[] token = args[i].split("=", 2);
            params.extendedTokens.put(token[0], token[1]);
        }
        clientParams = params;
        GravitKnotBridge.run(new ClassLoaderControl() {
        });
        System.out.println("Request: service=" + Request.getRequestService() + ", authId=" + Request.authId
                + ", extendedTokens=" + Request.extendedTokens + ", autoRefresh=" + Request.autoRefresh);
    }
}
