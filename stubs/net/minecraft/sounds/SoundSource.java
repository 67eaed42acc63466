// Stand-in for Minecraft's SoundSource (host stub).
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Minecraft has more sources than these five.
     */
    MASTER("master"), HOSTILE("hostile"), NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient");

    private final String name;

    SoundSource(String name) { this.name = name; }

    public String getName() { return name; }
}
