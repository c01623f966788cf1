/*
 * Holds the process-wide server, character, world and channel identifiers that the game reports,
 * and notifies registered observers when a set call changes any of them. setGameIdentifiers
 * compares and writes all four under the instance lock, so two concurrent sets can't interleave
 * their writes. It then notifies observers outside the lock. Readers go through the volatile
 * getters without taking the lock.
 */
package com.callalin.platform.games;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game identifiers that the game sets; the observers are told when they change.
 */
public class Games implements GameIdentifiers {
    private volatile String nxcmdServerId;
    private volatile String characterId;
    private volatile String worldId;
    private volatile String channelId;
    /**
     * Copy-on-write, so a notification loop walks a snapshot even while observers are being added;
     * addIfAbsent keeps each observer registered only once.
     */
    private final CopyOnWriteArrayList<GameIdentifiersObserver> observers = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the one instance, on the
     * first getInstance call.
     */
    private static class Singleton {
        private static final Games instance = new Games();
    }

    public static Games getInstance() {
        return Singleton.instance;
    }

    public void addGameIdentifiersChangeObserver(GameIdentifiersObserver observer) {
        observers.addIfAbsent(observer);
    }

    public void setGameIdentifiers(String nxcmdServerId, String characterId, String worldId, String channelId) {
        synchronized (this) {
            // If all four values equal the stored ones, the method returns early without
            // notifying; two nulls compare equal here.
            if (Objects.equals(this.nxcmdServerId, nxcmdServerId) && Objects.equals(this.characterId, characterId)
                    && Objects.equals(this.worldId, worldId) && Objects.equals(this.channelId, channelId)) {
                return;
            }
            this.nxcmdServerId = nxcmdServerId;
            this.characterId = characterId;
            this.worldId = worldId;
            this.channelId = channelId;
        }
        // Observers run on the calling thread after the lock is released, and they read values
        // through the getters, which a later set may already have changed.
        for (GameIdentifiersObserver observer : observers) {
            observer.onGameIdentifiersChanged(this);
        }
    }

    @Override
    public String getNXCMDServerID() {
        return nxcmdServerId;
    }

    @Override
    public String getCharacterID() {
        return characterId;
    }

    @Override
    public String getWorldID() {
        return worldId;
    }

    @Override
    public String getChannelID() {
        return channelId;
    }
}
