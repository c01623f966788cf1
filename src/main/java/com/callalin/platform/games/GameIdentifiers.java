package com.callalin.platform.games;

/**
 * Where the player is in the game: server, character, world and channel ids, each possibly null.
 */
public interface GameIdentifiers {
    String getNXCMDServerID();

    String getCharacterID();

    String getWorldID();

    String getChannelID();
}
