// Stand-in for Minecraft's Player (host stub): a named living entity with a game mode and a permission level.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private String gameMode = "survival";
    private int permissionLevel;

    // Stand-in constructor: the real one takes a GameProfile.
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.gameProfile = new GameProfile(name);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }

    public String getScoreboardName() { return gameProfile.getName(); }

    public GameProfile getGameProfile() { return gameProfile; }

    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    // Stand-in: "survival", "creative", "adventure" or "spectator".
    public void setGameMode(String gameMode) { this.gameMode = gameMode; }

    /**
     * Creative and spectator come only from the string set above, so any other string counts as
     * neither, whereas Minecraft reads the player's game type.
     */
    public boolean isCreative() { return gameMode.equals("creative"); }

    @Override
    public boolean isSpectator() { return gameMode.equals("spectator"); }

    public void setPermissionLevel(int level) { permissionLevel = level; }

    public int getPermissionLevel() { return permissionLevel; }

    public boolean hasPermissions(int level) { return permissionLevel >= level; }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_NOW,
        TOO_FAR_AWAY
    }
}
