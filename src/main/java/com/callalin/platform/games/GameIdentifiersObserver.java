/*
 * Receives the identifier holder after Games records a change to the game identifiers.
 */
package com.callalin.platform.games;

public interface GameIdentifiersObserver {
    void onGameIdentifiersChanged(GameIdentifiers gameIdentifiers);
}
