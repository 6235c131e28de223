/*
 * Connects the loader-independent loot logic to NeoForge. The constructor registers a server
 * config, initialises the shared code with a config backend and the mod's version, and subscribes
 * listeners on the mod bus and the game bus. On a mob death or a block break, the handlers ask
 * LootRules for a replacement list of stacks. A null result leaves the event's drops untouched;
 * otherwise all drops are swapped for new item entities. Config load and reload events refresh
 * LootConfig.
 */
package com.solvotro.alaloot.neoforge;

import com.solvotro.alaloot.AlaLoot;
import com.solvotro.alaloot.command.AlaLootCommand;
import com.solvotro.alaloot.core.LootConfig;
import com.solvotro.alaloot.loot.LootRules;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * NeoForge entry point. All shared logic lives in {@link AlaLoot} / {@link LootRules};
 * this class only wires NeoForge APIs (events, config registration, commands).
 */
@Mod("alaloot")
public final class AlaLootNeoForge {

    public AlaLootNeoForge(IEventBus modEventBus, ModContainer container) {
        // Registered as a SERVER config, so NeoForge loads it per world when a server starts, not
        // at game launch.
        container.registerConfig(ModConfig.Type.SERVER, NeoForgeConfigBackend.SPEC);
        AlaLoot.init(new NeoForgeConfigBackend(), readVersion());

        // Reload LootConfig whenever the config is loaded or reloaded.
        modEventBus.addListener((ModConfigEvent.Loading event) -> LootConfig.reload());
        modEventBus.addListener((ModConfigEvent.Reloading event) -> LootConfig.reload());

        // Lifecycle events use modEventBus, while gameplay, server-start and command events use
        // the global game bus.
        IEventBus gameBus = NeoForge.EVENT_BUS;

        // Mobs: replace the death drop list before it spawns into the world.
        gameBus.addListener(AlaLootNeoForge::onLivingDrops);

        // Blocks: replace the break drop list.
        gameBus.addListener(AlaLootNeoForge::onBlockDrops);

        gameBus.addListener((ServerStartingEvent event) -> AlaLoot.onServerStarting());

        gameBus.addListener((RegisterCommandsEvent event) ->
                AlaLootCommand.register(event.getDispatcher()));
    }

    private static void onLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        Level level = victim.level();

        // The killer is the damage source's entity, which is null for deaths without an entity
        // cause, such as falling.
        List<ItemStack> replaced = LootRules.mobDeathLoot(level, victim, event.getSource().getEntity());
        if (replaced == null) {
            return; // no replacement -> vanilla drops pass through
        }

        // Clearing first makes the rule list fully override vanilla, so an empty list yields no
        // drops at all.
        event.getDrops().clear();
        for (ItemStack stack : replaced) {
            // Drops spawn a quarter block above the victim's feet.
            event.getDrops().add(LootRules.itemEntity(level,
                    victim.getX(), victim.getY() + 0.25, victim.getZ(), stack));
        }
    }

    private static void onBlockDrops(BlockDropsEvent event) {
        Level level = event.getLevel();

        List<ItemStack> replaced = LootRules.blockBreakLoot(level, event.getState(), event.getBreaker());
        if (replaced == null) {
            return; // no replacement -> vanilla drops pass through
        }

        List<ItemEntity> drops = event.getDrops();
        drops.clear();
        for (ItemStack stack : replaced) {
            // Adding 0.5 on each axis centres items in the block, e.g. pos (10, 64, -3) spawns at
            // (10.5, 64.5, -2.5).
            drops.add(LootRules.itemEntity(level,
                    event.getPos().getX() + 0.5, event.getPos().getY() + 0.5, event.getPos().getZ() + 0.5,
                    stack));
        }
    }

    private static String readVersion() {
        // If this mod's container is not found, the version is reported as "?".
        return ModList.get().getModContainerById("alaloot")
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse("?");
    }
}
