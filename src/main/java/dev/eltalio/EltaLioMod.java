/*
 * Sets up the mod at load time. Static initialisers fill deferred registers for the blade item and
 * four sound events. The constructor then attaches both registers to the mod event bus, registers
 * the server and client config specs, initialises networking, subscribes BladeStateManager to the
 * Forge bus and adds the blade to a creative tab.
 */
package dev.eltalio;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(EltaLioMod.ID)
public class EltaLioMod {
    public static final String ID="eltalio";
    public static final DeferredRegister<Item> ITEMS=DeferredRegister.create(ForgeRegistries.ITEMS,ID);
    public static final RegistryObject<Item> BLADE=ITEMS.register("returning_blade",BladeWeaponItem::new);
    /**
     * Each name in the loop below serves as both the registry name and the path of the sound's
     * ResourceLocation under this mod's namespace.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS=DeferredRegister.create(ForgeRegistries.SOUND_EVENTS,ID);
    static{for(String name:new String[]{"launch","gather","hit","guard"})SOUNDS.register(name,()->SoundEvent.m_262824_(new ResourceLocation(ID,name)));}

    public EltaLioMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);SOUNDS.register(bus);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER,Config.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT,Config.CLIENT_SPEC);
        BladeNetwork.init();MinecraftForge.EVENT_BUS.register(BladeStateManager.class);
        // Only the tab whose key matches the check receives the item.
        bus.addListener((BuildCreativeModeTabContentsEvent event)->{if(event.getTabKey()==CreativeModeTabs.f_256797_)event.m_246326_(BLADE.get());});
    }
}
