/*
 * Registers NeoForge's built-in configuration screen as this mod's config GUI, on the client only,
 * so the config can be edited from the mod list.
 */
package com.solvotro.alaloot.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-only entry: exposes the built-in NeoForge config GUI.
 */
@Mod(value = "alaloot", dist = Dist.CLIENT)
public final class AlaLootNeoForgeClient {

    public AlaLootNeoForgeClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
