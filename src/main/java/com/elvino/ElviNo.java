/*
 * Sets up the mod when the loader builds this class. It registers the attribute registry, the
 * setup work that raises attribute ceilings, and a lowest-priority listener that adds player
 * attributes, all on the mod bus. It also puts the game-event handlers on the Forge bus, sets up
 * networking, and on the client alone adds key bindings and render hooks.
 */
package com.elvino;

import com.mojang.logging.LogUtils;
import com.elvino.attribute.AttributeLimitExpander;
import com.elvino.client.ClientBootstrap;
import com.elvino.event.ElviNoEvents;
import com.elvino.network.ModNetwork;
import com.elvino.registry.ModAttributes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ElviNo.MOD_ID)
public final class ElviNo {
    public static final String MOD_ID = "elvino";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ElviNo() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModAttributes.ATTRIBUTES.register(modBus);
        modBus.addListener(AttributeLimitExpander::onCommonSetup);
        // LOWEST priority puts this listener after the others on the same event, so it sees what
        // they registered.
        modBus.addListener(EventPriority.LOWEST, ElviNoEvents.ModBusEvents::addUniversalPlayerAttributes);
        MinecraftForge.EVENT_BUS.register(new ElviNoEvents());
        ModNetwork.register();
        // The double supplier means ClientBootstrap is only touched on a physical client, so a
        // dedicated server never loads client classes.
        DistExecutor.safeRunWhenOn(Dist.CLIENT,
                () -> ClientBootstrap::register);
    }
}
