/*
 * Defines the mod's blade as a diamond-tier SwordItem. Its tooltip lists the ability key controls.
 * Its main-hand attack modifiers are rebuilt from Config on every request, so the server config
 * sets the total melee damage.
 */
package dev.eltalio;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BladeWeaponItem extends SwordItem {
    public BladeWeaponItem() {
        super(Tiers.DIAMOND,3,-2.4f,new Item.Properties().m_41503_(1561).m_41497_(Rarity.RARE));
    }

    /**
     * Adds the same three lines whatever the flag: the first in aqua, the other two in gray.
     */
    @Override public void m_7373_(ItemStack stack,Level level,List<Component> text,TooltipFlag flag){
        text.add(Component.m_237113_("能力键开启刃阵，再次短按逐片发射").m_130940_(ChatFormatting.AQUA));
        text.add(Component.m_237113_("长按蓄力后松开归宗；潜行加能力键防御或召回").m_130940_(ChatFormatting.GRAY));
        text.add(Component.m_237113_("Ctrl 加能力键关闭刃阵；控制设置中可改键").m_130940_(ChatFormatting.GRAY));
    }

    @Override public Multimap<Attribute,AttributeModifier> m_7167_(EquipmentSlot s){
        // Only the main hand is overridden. With the default MELEE of 7, the damage modifier adds
        // 6. The speed modifier stays at -2.4 whatever tier values reached the constructor.
        if(s!=EquipmentSlot.MAINHAND)return super.m_7167_(s);
        // The base player attack damage of 1 is subtracted so the configured value is the total damage
        return ImmutableMultimap.of(Attributes.f_22281_,new AttributeModifier(f_41374_,"武器伤害",Config.MELEE.get()-1,AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_,new AttributeModifier(f_41375_,"武器速度",-2.4,AttributeModifier.Operation.ADDITION));
    }
}
