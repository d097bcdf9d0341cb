// Stand-in for Minecraft's ServerPlayer: teleports, its respawn point, and its tick.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player {
    private RespawnConfig respawnConfig;

    public ServerPlayer(ServerLevel level) { super(level); }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public RespawnConfig getRespawnConfig() { return respawnConfig; }
    public void setRespawnPosition(RespawnConfig respawnConfig) { this.respawnConfig = respawnConfig; }

    public void teleport(TeleportTransition transition) {
        level().getAllEntities().remove(this);
        level = transition.newLevel();
        level.getAllEntities().add(this);
        setPos(transition.position().x(), transition.position().y(), transition.position().z());
        yRot = transition.yRot();
        xRot = transition.xRot();
        transition.postTeleportTransition().onTransition(this);
    }

    /**
     * This posts only the Post tick event and runs no tick logic, while NeoForge also posts Pre
     * around Minecraft's player tick.
     */
    public void tick() { NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this)); }

    public record RespawnConfig(LevelData.RespawnData respawnData) {}
}
