// Stand-in for Forge's PacketDistributor (Forge is not served here): a target naming the entity whose
// trackers (clients with a player in its level) and itself receive a message.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    public record PacketTarget(Entity entity) {}

    public PacketTarget with(Supplier<T> input) { return new PacketTarget((Entity) input.get()); }
}
