/*
 * Draws a vehicle by its parts.
 */
package org.zenmerio.vehicle.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;

@OnlyIn(Dist.CLIENT)
public class VehicleRenderer extends EntityRenderer<AbstractVehicle> {
    public VehicleRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override
    public void render(AbstractVehicle vehicle, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Rotates the whole part tree about centerOffset rather than the entity origin: move to
        // the centre, apply the interpolated yaw, pitch and roll, then move back. With
        // centerOffset (0, 1, 0), a part at (0, 1, 0) stays put while one at (1, 1, 0) swings
        // around it.
        var center = vehicle.centerOffset;
        // The push/pop pair keeps this rotation from leaking into whatever renders after this
        // entity.
        poseStack.pushPose();
        poseStack.translate(center.x, center.y, center.z);
        poseStack.mulPose(vehicle.rotYXZ(partialTicks));
        poseStack.translate(-center.x, -center.y, -center.z);
        // Each part draws itself in model space under the shared pose.
        for (var part : vehicle.getPartUnits()) part.render(poseStack, bufferSource, packedLight, partialTicks);
        poseStack.popPose();
    }

    /**
     * One fixed texture for every vehicle.
     */
    @Override
    public ResourceLocation getTextureLocation(AbstractVehicle vehicle) { return YwzjVehicle.modLocation("textures/entity/vehicle.png"); }
}
