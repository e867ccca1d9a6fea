// The start: does the host's part (loads Trident Recall through the stand-in loader, starts the stand-in server on run/world,
// logs a player in) and plays the mod's main use, printing each step.
import java.nio.file.Path;

import com.telrivio.trident_recall.PersistentLoyaltyEntity;
import com.telrivio.trident_recall.TridentRecallMain;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;

public class TridentRecallExample {
    public static void main(String[] args) throws Exception {
        // Loading comes before the server is built, because the server's constructor reads the
        // server configs already registered in the mod loading context.
        ModLoader.load(TridentRecallMain.class);
        MinecraftServer server = new MinecraftServer(Path.of("run", "world"));
        ServerPlayer player = Minecraft.getInstance().login(server, "Steve");
        System.out.println("Mod trident_recall loaded; Steve logged in at " + player.m_20182_());

        ItemStack trident = new ItemStack("minecraft:trident", 1);
        trident.enchant(Enchantments.f_44955_, 3);
        player.drop(trident);
        // The toss should leave a PersistentLoyaltyEntity in the overworld; if none is there,
        // get(0) throws IndexOutOfBoundsException and the run stops.
        PersistentLoyaltyEntity entity = server.m_129783_().m_6443_(PersistentLoyaltyEntity.class, null, e -> true).get(0);
        // The owner name comes from the stack's own tag, which exists because enchanting created
        // it; a missing key prints an empty string.
        System.out.println("Steve tossed a Loyalty III trident; it is now a persistent trident loyal to "
                + trident.m_41783_().m_128461_("LoyaltyOwnerName") + ", at " + entity.m_20182_());

        // Thirty ticks let the trident come to rest; the stub floor stops any fall at y 0.
        for (int i = 0; i < 30; i++) server.tick();
        System.out.println("It fell and rests at " + entity.m_20182_());

        // Moving Steve 40 blocks along x gives the recall a distance to close.
        player.m_6021_(40.0, 0.0, 0.0);
        System.out.printf("Steve walks to %s, %.1f blocks away%n", player.m_20182_(), entity.m_20270_(player));

        System.out.println("Steve right-clicks the air with an empty hand");
        // The click is posted on the event bus as the client would, with the client's player, so
        // the recall goes through the mod's own handlers.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(Minecraft.getInstance().player));
        // The trident counts as arrived once it is removed from the level; slot 0 should then hold
        // it, and status 1 below marks a timeout.
        for (int tick = 1; tick <= 200; tick++) {
            server.tick();
            if (entity.m_213877_()) {
                System.out.println("Tick " + tick + ": the trident arrived; Steve's inventory holds " + player.m_150109_().m_8020_(0));
                return;
            }
            System.out.printf("Tick %d: the trident is at %s, %.1f blocks from Steve%n", tick, entity.m_20182_(), entity.m_20270_(player));
        }
        System.out.println("The trident did not come back");
        System.exit(1);
    }
}
