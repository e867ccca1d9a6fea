/*
 * Renders one persistent loyalty entity and checks the single item draw that was recorded. It
 * checks the same stack, the third-person right-hand context and the transform, built in order as
 * a raise of 0.15, a scale of 1.3, a yaw turn and then a pitch turn. It also checks that the pose
 * stack ends as identity and that the texture is the blocks atlas.
 */
package com.telrivio.trident_recall;

import static org.junit.jupiter.api.Assertions.*;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;
import com.telrivio.trident_recall.client.PersistentLoyaltyRenderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;

class PersistentLoyaltyRendererTest extends ModTestBase {
    @Test
    void drawsTheItemRaisedScaledAndTurnedToItsFlight() {
        PersistentLoyaltyEntity trident = ModEntityTypes.PERSISTENT_LOYALTY.get().create(level);
        trident.setItem(loyalTrident(3));
        // Old and new angles differ, so the partial tick of 0.5 must blend them. f_19859_ 20 and
        // m_146922_ 40 give 30, and f_19860_ -10 and m_146926_ -30 give -20. These appear below as
        // 30 - 180 about Y and 90 + 20 about X.
        trident.f_19859_ = 20.0F;
        trident.m_146922_(40.0F);
        trident.f_19860_ = -10.0F;
        trident.m_146926_(-30.0F);
        ItemRenderer items = new ItemRenderer();
        PersistentLoyaltyRenderer renderer = new PersistentLoyaltyRenderer(new EntityRendererProvider.Context(items));
        PoseStack poseStack = new PoseStack();
        renderer.m_7392_(trident, 0.0F, 0.5F, poseStack, null, 0);

        ItemRenderer.Drawn drawn = items.getDrawn().get(0);
        assertSame(trident.getItem(), drawn.stack());
        assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, drawn.context());
        Matrix4f expected = new Matrix4f().translate(0.0F, 0.15F, 0.0F).scale(1.3F)
                .rotateY((float) Math.toRadians(30.0 - 180.0)).rotateX((float) Math.toRadians(90.0 + 20.0));
        // Compared within 1e-5, because the float rotations round slightly differently from the
        // matrix built here.
        assertTrue(expected.equals(drawn.pose(), 1.0E-5F), () -> "pose " + drawn.pose());
        // Identity afterwards means every push made during rendering was popped.
        assertEquals(new Matrix4f(), poseStack.pose());
        assertEquals("minecraft:textures/atlas/blocks.png", renderer.m_5478_(trident).toString());
    }
}
