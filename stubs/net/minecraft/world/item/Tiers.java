// Stand-in for the game's tool tiers (Minecraft is not served here): the tier's attack damage bonus.
package net.minecraft.world.item;

public enum Tiers {
    DIAMOND(3);

    public final float damageBonus;

    Tiers(float damageBonus) { this.damageBonus = damageBonus; }
}
