/*
 * Draws a PersistentLoyaltyEntity as its item rather than as a model. The render method moves,
 * scales and turns the pose by angles interpolated between ticks, then passes entity.getItem() to
 * the context's ItemRenderer. It closes with m_85849_ and then the superclass render. m_5478_
 * returns the same texture for every entity.
 */
package com.telrivio.trident_recall.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.telrivio.trident_recall.PersistentLoyaltyEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;

public class PersistentLoyaltyRenderer extends EntityRenderer<PersistentLoyaltyEntity> {
    /**
     * Taken once from the provider context; the render method uses it to draw the entity's item.
     */
    private final ItemRenderer itemRenderer;

    public PersistentLoyaltyRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
    }

    @Override
    public void m_7392_(PersistentLoyaltyEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Starts from the stored f_19859_ and adds Mth.m_14177_ of its difference from the current
        // yaw, scaled by partialTicks, so at partialTicks 0 the result equals f_19859_.
        float lerpYaw = entity.f_19859_ + Mth.m_14177_(entity.m_146908_() - entity.f_19859_) * partialTicks;
        // Built the same way as yaw; the pose is later tilted by 90 minus this value, so a pitch
        // of 0 gives a 90-degree turn about Axis.f_252529_.
        float lerpPitch = entity.f_19860_ + Mth.m_14177_(entity.m_146909_() - entity.f_19860_) * partialTicks;

        // Sets position slightly above
        poseStack.m_85837_(0.0, 0.15, 0.0);

        // ~30% bigger
        poseStack.m_85841_(1.3f, 1.3f, 1.3f);

        // Orients in direction traveled
        poseStack.m_252781_(Axis.f_252436_.m_252977_(lerpYaw - 180.0F));
        // Tilts to the current flight pitch
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F - lerpPitch));

        // Uses the THIRD_PERSON_RIGHT_HAND display context, so the item is posed as if held before
        // the rotations above apply.
        itemRenderer.m_269128_(entity.getItem(), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());

        poseStack.m_85849_();
        // The superclass render runs after m_85849_, so it is called outside the item's offset,
        // scale and rotations.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(PersistentLoyaltyEntity entity) {
        return InventoryMenu.f_39692_;
    }
}
