/*
 * Draws a vehicle by its parts: the pose is moved into the vehicle's model frame (turned about
 * centerOffset by the interpolated rotation) and each part renders itself there.
 */
package org.zenmerio.vehicle.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.YwzjVehicle;
import org.zenmerio.vehicle.entity.vehicle.AbstractVehicle;
import org.zenmerio.vehicle.vehicle.part.PartUnit;

@OnlyIn(Dist.CLIENT)
public class VehicleRenderer extends EntityRenderer<AbstractVehicle> {
    private static final ResourceLocation TEXTURE = YwzjVehicle.modLocation("textures/entity/vehicle.png");

    public VehicleRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(AbstractVehicle vehicle, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 center = vehicle.centerOffset;
        poseStack.pushPose();
        poseStack.translate(center.x, center.y, center.z);
        poseStack.mulPose(vehicle.rotYXZ(partialTicks));
        poseStack.translate(-center.x, -center.y, -center.z);
        for (PartUnit<?> part : vehicle.getPartUnits()) {
            part.render(poseStack, bufferSource, packedLight, partialTicks);
        }
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractVehicle vehicle) {
        return TEXTURE;
    }
}
