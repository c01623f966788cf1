package com.callalin.core.session;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current toy session and tells the observers when it changes.
 */
public class NXToySessionManager {
    private volatile NXToySession session;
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
        return current != null && current.isValid() ? current : null;
    }

    /**
     * Sets the session after a sign-in, a renewal or (null) a sign-out: a new session of the same
     * user is an update, anything else a change.
     */
    public void setSession(NXToySession newSession) {
        NXToySession oldSession = session;
        session = newSession;
        boolean sameUser = oldSession != null && newSession != null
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
