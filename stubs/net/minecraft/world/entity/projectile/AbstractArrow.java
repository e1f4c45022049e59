// Stand-in for the game's AbstractArrow (Minecraft is not served here): a projectile with an owner.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class AbstractArrow extends Entity {
    public Entity owner;

    public AbstractArrow(Level level) {
        super(level);
        width = height = .5;
    }

    public Entity m_19749_() { return owner; }
}
