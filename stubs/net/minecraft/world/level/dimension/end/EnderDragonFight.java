// Stand-in for Minecraft's EnderDragonFight: the End's saved fight; a killed dragon opens an End gateway.
package net.minecraft.world.level.dimension.end;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedDataType;

public class EnderDragonFight {
    public static final SavedDataType<EnderDragonFight> TYPE = new SavedDataType<>("ender_dragon_fight", EnderDragonFight::new);
    private ServerLevel level;

    public void init(ServerLevel level, long seed, BlockPos origin) { this.level = level; }
    public void removePlayer(ServerPlayer player) {}
    /**
     * This only places a gateway, always at 96,75,0, while Minecraft also opens the exit portal
     * and cycles through gateway spots.
     */
    public void setDragonKilled(EnderDragon dragon) { spawnNewGateway(); }
    private void spawnNewGateway() { spawnNewGateway(new BlockPos(96, 75, 0)); }

    public void spawnNewGateway(BlockPos pos) { level.setBlock(pos, Blocks.END_GATEWAY.defaultBlockState(), 3); }
}
