/*
 * Checks what loading the mod sets up, and how a world's own server config file overrides it. The
 * first test looks at the defaults: the persistent_loyalty entity type, a server config with its
 * values, the owner stamp written on a drop, and the renderer. The second test writes a config
 * file into the world folder and calls startServer a second time, after the run before the test,
 * so the new server reads the file. It then shows the changed delay and the debug readout at work
 * in a recall.
 */
package com.telrivio.trident_recall;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.telrivio.trident_recall.client.PersistentLoyaltyRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

class LoadingTest extends ModTestBase {
    @Test
    void modLoadsItsEntityTypeConfigHandlersAndRenderer() {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.get(new ResourceLocation("trident_recall", "persistent_loyalty"));
        assertSame(ModEntityTypes.PERSISTENT_LOYALTY.get(), type);
        assertInstanceOf(PersistentLoyaltyEntity.class, type.create(level));

        // The config list is read at index 0, so this throws if the mod registered no config, and
        // it assumes the mod's config is the first one.
        ModConfig config = ModLoadingContext.get().getConfigs().get(0);
        assertEquals(ModConfig.Type.SERVER, config.type());
        assertSame(Config.SPEC, config.spec());
        // Defaults in seconds: a 1.0 recall delay, a 0.2 buffer, and the distance readout off.
        assertEquals(1.0, Config.RECALL_DELAY.get());
        assertEquals(0.2, Config.BUFFER_DELAY.get());
        assertFalse(Config.DEBUG_DISTANCE.get());

        ItemStack trident = loyalTrident(3);
        player.drop(trident);
        // The drop must write into the same stack object that was passed in, since this checks
        // that stack's tag, where the player's m_20148_ should now be under LoyaltyOwner.
        assertEquals(player.m_20148_(), trident.m_41783_().m_128342_("LoyaltyOwner"));

        // The renderer for this type is looked up in the static map that the renderer event
        // filled, then built from a context with a fresh ItemRenderer.
        EntityRendererProvider<?> provider = EntityRenderersEvent.RegisterRenderers.PROVIDERS.get(type);
        assertInstanceOf(PersistentLoyaltyRenderer.class, provider.create(new EntityRendererProvider.Context(new ItemRenderer())));
    }

    @Test
    void worldServerConfigSetsTheValuesAndOneOutOfRangeKeepsItsDefault() throws Exception {
        Files.createDirectories(world.resolve("serverconfig"));
        // bufferDelay 50.0 is out of range, so the assertions below expect the buffer to keep its
        // 0.2 default while the other two keys take effect.
        Files.writeString(world.resolve("serverconfig/trident_recall-server.toml"), "[General]\nrecallDelay = 3.0\nbufferDelay = 50.0\ndebugDistance = true\n");
        startServer();
        assertEquals(3.0, Config.RECALL_DELAY.get());
        assertEquals(0.2, Config.BUFFER_DELAY.get());
        assertTrue(Config.DEBUG_DISTANCE.get());

        PersistentLoyaltyEntity trident = toss(loyalTrident(3));
        player.m_6021_(10.0, 0.0, 0.0);
        // A 3.0 delay is 60 ticks and the buffer is 4, so a click at tick 30 comes before tick 56
        // and is dropped; at tick 35, m_20068_ is still false.
        tick(30);
        clickEmpty();
        tick(5);
        assertFalse(trident.m_20068_(), "a 3 second delay holds the trident back");

        // The second click comes at tick 65, after the 60-tick delay, so recall starts within two
        // ticks. With DEBUG_DISTANCE on, the action bar shows the distance to one decimal place.
        tick(30);
        clickEmpty();
        tick(2);
        assertTrue(trident.m_20068_());
        assertTrue(player.getActionBar().getString().matches("Recall distance: \\d+\\.\\d blocks"));
    }
}
