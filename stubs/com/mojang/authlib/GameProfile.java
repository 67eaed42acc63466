// Stand-in for Mojang's GameProfile (host stub): a player's account, known here by its name.
package com.mojang.authlib;

public class GameProfile {
    private final String name;

    // Stand-in constructor: the real one also takes the account's UUID.
    public GameProfile(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
