// The stand-in host's launcher (not the real game or Forge): loads the mod as Forge does, starts the integrated game,
// logs a player in and prints what the player was told. Its steps are callable, so tests reuse them.
package standin;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Launcher {
    public static final String MOD_CLASS = "com.elvino.ElviNo";
    private static MinecraftServer server;

    private Launcher() {
    }

    /** Loads the mod and starts the integrated game, once per process (as the game does); later calls return it. */
    public static synchronized MinecraftServer start() {
        if (server == null) {
            loadMod(MOD_CLASS, Dist.CLIENT);
            server = new MinecraftServer();
        }
        return server;
    }

    /** Constructs the @Mod class with a mod bus, then fires registration, attribute modification, common setup and keys. */
    public static void loadMod(String modClass, Dist dist) {
        Bootstrap.bootStrap();
        FMLEnvironment.dist = dist;
        EventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        String modId;
        try {
            Class<?> type = Class.forName(modClass);
            modId = type.getAnnotation(Mod.class).value();
            type.getConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Could not construct mod " + modClass, ex);
        }
        // Only these two registries get a RegisterEvent, so a DeferredRegister for any other
        // registry never fills; Forge fires it for every registry.
        modBus.post(new RegisterEvent(ForgeRegistries.ATTRIBUTES));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        // Forge posts EntityAttributeCreationEvent on the mod bus as well; this host posts only
        // the modification event.
        modBus.post(new EntityAttributeModificationEvent());
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        if (dist == Dist.CLIENT) {
            RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
            modBus.post(keys);
            Minecraft.m_91087_().keyMappings().addAll(keys.mappings());
        }
        Language.load("minecraft");
        Language.load(modId);
    }

    public static void main(String[] args) {
        MinecraftServer game = start();
        ResourceLocation regeneration = new ResourceLocation("elvino", "health_regeneration");
        System.out.println("Attribute " + regeneration + " registered: " + ForgeRegistries.ATTRIBUTES.containsKey(regeneration));
        NetworkRegistry.channels().forEach(channel -> channel.messageTypes().forEach((index, type) ->
                System.out.println("Channel " + channel.name() + " v" + channel.version() + " packet " + index + ": " + type.getSimpleName())));
        for (KeyMapping key : Minecraft.m_91087_().keyMappings()) {
            System.out.println("Key " + Component.m_237115_(key.getName()).getString() + " ("
                    + Component.m_237115_(key.getCategory()).getString() + "): GLFW key " + key.getKey());
        }
        String name = args.length > 0 ? args[0] : "Player";
        for (int login = 1; login <= 2; login++) {
            ServerPlayer player = game.logIn(name);
            System.out.println("Login " + login + " of " + name + ": told " + player.messages().size() + " message(s)");
            print(player.messages());
            NetworkRegistry.channels().forEach(channel -> channel.clientReceived().forEach(packet ->
                    System.out.println("  client received " + packet.getClass().getSimpleName())));
            NetworkRegistry.channels().forEach(channel -> channel.clientReceived().clear());
            game.logOut(player);
        }
    }

    private static void print(List<Component> messages) {
        messages.forEach(message -> System.out.println("  > " + message.getString().replace("\n", "\n    ")));
    }
}
