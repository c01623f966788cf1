package com.callalin.core.session;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current toy session and tells the observers when it changes. Signed out, the session
 * is an empty one (no user, no token, LoginTypeNotLogined), never null.
 */
public class NXToySessionManager {
    private static final NXToySession SIGNED_OUT = new NXToySession("", "", NXToyLoginType.LoginTypeNotLogined.getValue(), "", 0L);

    private volatile NXToySession session = SIGNED_OUT;
    private final CopyOnWriteArrayList<NXPToySessionObserver> observers = new CopyOnWriteArrayList<>();

    private static class Singleton {
        private static final NXToySessionManager instance = new NXToySessionManager();
    }

    public static NXToySessionManager getInstance() {
        return Singleton.instance;
    }

    public NXToySession getSession() {
        return session;
    }

    /**
     * The session when it is signed in, else null.
     */
    public NXToySession getValidSession() {
        NXToySession current = session;
        return current.isValid() ? current : null;
    }

    /**
     * Sets the session after a sign-in, a renewal or (null) a sign-out: a new session of the same
     * user is an update, anything else a change.
     */
    public void setSession(NXToySession newSession) {
        NXToySession oldSession = session;
        session = newSession == null ? SIGNED_OUT : newSession;
        boolean sameUser = newSession != null && oldSession.isValid()
                && String.valueOf(oldSession.getUserId()).equals(newSession.getUserId());
        for (NXPToySessionObserver observer : observers) {
            if (sameUser) {
                observer.onUpdate(newSession);
            } else {
                observer.onChange(newSession);
            }
        }
    }

    public void addToySessionObserver(NXPToySessionObserver observer) {
        observers.addIfAbsent(observer);
    }
}
