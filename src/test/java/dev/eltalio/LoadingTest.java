/*
 * Checks what loading the mod registers and how the blade item reports itself: registry entries,
 * creative tab, key mapping, the two configs with their defaults, the tooltip lines and the
 * attribute modifiers per equipment slot.
 */
package dev.eltalio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest {
    /**
     * The blade must be in CreativeModeTabs.f_256797_ and in no other tab; the key defaults to
     * code 71 in the mod's category; defaults are COUNT 6, MELEE 7 and LOW off.
     */
    @Test void loadingRegistersItemSoundsTabKeyAndConfigs() {
        Game game = new Game();
        assertEquals(EltaLioMod.BLADE.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation("eltalio", "returning_blade")));
        for (String name : new String[]{"launch", "gather", "hit", "guard"})
            assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("eltalio", name)), name);
        ModLoader.TABS.forEach((tab, items) ->
                assertEquals(tab == CreativeModeTabs.f_256797_, items.contains(EltaLioMod.BLADE.get()), tab.toString()));
        assertEquals(71, game.key.key);
        assertEquals("key.categories.eltalio", game.key.category);
        List<ModConfig> configs = ModLoadingContext.get().configs;
        assertTrue(configs.contains(new ModConfig(ModConfig.Type.SERVER, Config.SPEC)));
        assertTrue(configs.contains(new ModConfig(ModConfig.Type.CLIENT, Config.CLIENT_SPEC)));
        assertEquals(6, Config.COUNT.get());
        assertEquals(7D, Config.MELEE.get());
        assertFalse(Config.LOW.get());
    }

    /**
     * With a null level the tooltip still gives three lines: the first aqua, starting with the
     * fixed key text, the other two grey.
     */
    @Test void tooltipGivesThreeColouredLines() {
        new Game();
        List<Component> text = new ArrayList<>();
        EltaLioMod.BLADE.get().m_7373_(new ItemStack(EltaLioMod.BLADE.get()), null, text, TooltipFlag.NORMAL);
        assertEquals(3, text.size());
        assertEquals(List.of(ChatFormatting.AQUA, ChatFormatting.GRAY, ChatFormatting.GRAY),
                text.stream().map(line -> ((MutableComponent) line).format).toList());
        assertTrue(text.get(0).getString().startsWith("能力键"));
    }

    /**
     * The f_22281_ modifier follows MELEE at the time of the call, one less than it: set to 12
     * after loading, it reads 11. The f_22283_ modifier stays -2.4, and the off hand gets no
     * modifiers.
     */
    @Test void mainHandModifiersFollowMeleeAndOtherSlotsKeepTheSwords() {
        new Game();
        Config.MELEE.set(12D);
        var modifiers = EltaLioMod.BLADE.get().m_7167_(EquipmentSlot.MAINHAND);
        assertEquals(11D, modifiers.get(Attributes.f_22281_).iterator().next().amount());
        AttributeModifier speed = modifiers.get(Attributes.f_22283_).iterator().next();
        assertEquals(-2.4, speed.amount(), 1e-9);
        assertTrue(EltaLioMod.BLADE.get().m_7167_(EquipmentSlot.OFFHAND).isEmpty());
    }
}
