// Stand-in for the game's Item (Minecraft is not served here): properties, tooltip and attribute hooks.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.Level;

public class Item {
    protected static final UUID f_41374_ = UUID.nameUUIDFromBytes("attack damage".getBytes());
    protected static final UUID f_41375_ = UUID.nameUUIDFromBytes("attack speed".getBytes());

    public static class Properties {
        public Properties m_41503_(int durability) { return this; }
        public Properties m_41497_(Rarity rarity) { return this; }
    }

    /**
     * The properties are ignored here, so durability and rarity set on them have no effect, unlike
     * the game's Item, which reads them.
     */
    public Item(Properties properties) {}

    public void m_7373_(ItemStack stack, Level level, List<Component> text, TooltipFlag flag) {}

    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }
}
