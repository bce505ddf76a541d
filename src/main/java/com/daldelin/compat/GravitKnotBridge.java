/*
 * Reaches into the launcher's own class loader by reflection and publishes that loader as a system
 * property. If the launcher's request service is unset, it opens a websocket service to the
 * configured server address and installs it. It then copies the OAuth session and extended tokens
 * from the client parameters into the request class. Every launcher class is loaded through the
 * located loader, so the static state written is the copy the launcher's own code reads.
 */
package com.daldelin.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import pro.gravit.utils.launch.ClassLoaderControl;

public final class GravitKnotBridge {
    /**
     * The value stored under this key is the ClassLoader object, not a string, so readers must use
     * getProperties().get; getProperty would return null.
     */
    public static final String EXE_LOADER_PROPERTY = "daldelin.gravit.exeLoader";

    /**
     * Bootstrap failures are logged and swallowed, so run always returns normally; only a missing
     * loader skips setting the property.
     */
    public static void run(ClassLoaderControl control) {
        ClassLoader exe = locateExeLoader();
        if (exe == null) {
            System.err.println("[DaldelinGravitKnotBridge] failed to locate exe-loader");
            return;
        }
        // The property is set before bootstrapping, so it stays set even when the bootstrap
        // throws.
        System.getProperties().put(EXE_LOADER_PROPERTY, exe);
        System.out.println("[DaldelinGravitKnotBridge] exe-loader: " + exe);
        try {
            bootstrapRequestService(exe);
            System.out.println("[DaldelinGravitKnotBridge] Request.requestService initialised");
        } catch (Throwable t) {
            System.err.println("[DaldelinGravitKnotBridge] bootstrap failed: " + t);
            t.printStackTrace();
        }
    }

    /*
     * Finds the class loader of the launcher entry point on the current stack,
     * falling back to a direct class lookup.
     */
    private static ClassLoader locateExeLoader() {
        // The first matching frame's declaring class wins. The fallback Class.forName resolves
        // through this class's own loader, which may find another copy of the entry point or none,
        // giving null.
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(stream -> stream
                .map(StackWalker.StackFrame::getDeclaringClass)
                .filter(c -> c.getName().equals("pro.gravit.launcher.client.ClientLauncherEntryPoint"))
                .findFirst()
                .map(Class::getClassLoader)
                .orElseGet(() -> {
                    try {
                        return Class.forName("pro.gravit.launcher.client.ClientLauncherEntryPoint").getClassLoader();
                    } catch (ClassNotFoundException e) {
                        return null;
                    }
                })
        );
    }

    private static void bootstrapRequestService(ClassLoader exe) throws Throwable {
        Class<?> requestClass = exe.loadClass("pro.gravit.launcher.base.request.Request");
        Method getRequestService = requestClass.getMethod("getRequestService");
        // An existing service means setup already happened, and returning here leaves its auth
        // state untouched.
        Object existing = getRequestService.invoke(null);
        if (existing != null) {
            System.out.println("[DaldelinGravitKnotBridge] requestService already set: " + existing);
            return;
        }

        Class<?> entryPoint = exe.loadClass("pro.gravit.launcher.client.ClientLauncherEntryPoint");
        Field clientParamsField = entryPoint.getField("clientParams");
        Object clientParams = clientParamsField.get(null);
        // Without client parameters there is no session to restore, so no websocket is opened.
        if (clientParams == null) {
            System.err.println("[DaldelinGravitKnotBridge] clientParams null, cannot bootstrap auth");
            return;
        }

        Class<?> launcher = exe.loadClass("pro.gravit.launcher.base.Launcher");
        Object config = launcher.getMethod("getConfig").invoke(null);
        String address = (String) field(config, "address");
        System.out.println("[DaldelinGravitKnotBridge] LaunchServer address: " + address);

        Class<?> stdWss = exe.loadClass("pro.gravit.launcher.base.request.websockets.StdWebSocketService");
        Method initWebSockets = stdWss.getMethod("initWebSockets", String.class);
        // get() blocks until the connection future completes; a failed connection arrives as an
        // ExecutionException in run's catch.
        Object service = ((CompletableFuture<?>) initWebSockets.invoke(null, address)).get();

        Class<?> reqServiceCls = exe.loadClass("pro.gravit.launcher.base.request.RequestService");
        // The parameter type must come from the exe loader, because a same-named class from
        // another loader would not match the method signature.
        Method setRequestService = requestClass.getMethod("setRequestService", reqServiceCls);
        setRequestService.invoke(null, service);

        Object oauth = field(clientParams, "oauth");
        Object oauthAuthId = field(clientParams, "oauthAuthId");
        // oauthAuthId is passed unchanged, even when it is null.
        if (oauth != null) {
            Class<?> oauthEvent = exe.loadClass("pro.gravit.launcher.base.events.request.AuthRequestEvent$OAuthRequestEvent");
            Method setOAuth = requestClass.getMethod("setOAuth", String.class, oauthEvent);
            setOAuth.invoke(null, oauthAuthId, oauth);
            System.out.println("[DaldelinGravitKnotBridge] OAuth restored: authId=" + oauthAuthId);
        } else {
            System.out.println("[DaldelinGravitKnotBridge] no oauth in params (cracked-style)");
        }

        Object extendedTokens = field(clientParams, "extendedTokens");
        if (extendedTokens instanceof Map) {
            try {
                Method setExt = requestClass.getMethod("setExtendedTokens", Map.class);
                setExt.invoke(null, extendedTokens);
                System.out.println("[DaldelinGravitKnotBridge] extendedTokens restored: " + ((Map<?, ?>) extendedTokens).size() + " entries");
            } catch (NoSuchMethodException nsme) {
                Field f = requestClass.getDeclaredField("extendedTokens");
                f.setAccessible(true);
                f.set(null, extendedTokens);
            }
        }

        // Auto-refresh is optional, and any failure here, including a missing method, is ignored.
        try {
            Method startAutoRefresh = requestClass.getMethod("startAutoRefresh");
            startAutoRefresh.invoke(null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Searches the runtime class first and then each superclass, returning the first field with
     * that name. For example, address declared on a parent of the config's class is still found.
     * Returns null when no class declares the field, and callers treat that as absent.
     */
    private static Object field(Object o, String name) {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    private GravitKnotBridge() {
    }
}
