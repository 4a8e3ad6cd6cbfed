/* Stand-in for Minecraft's Minecraft (not the real host). */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.*;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Map<EntityType<?>, EntityRenderer<?>> entityRenderers = new HashMap<>();
    public final List<LayeredDraw.Layer> guiLayers = new ArrayList<>();
    public Player player;
    public ClientLevel level;
    private final Window window = new Window(854, 480);
    private final ResourceManager resourceManager = new ReloadableResourceManager();
    private final SoundManager soundManager = new SoundManager(resourceManager);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (level != null) level.tick(() -> true);
        particleEngine.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @SuppressWarnings("unchecked")
    public GuiGraphics renderFrame(float partialTick) {
        DeltaTracker deltaTracker = new DeltaTracker.DefaultValue(partialTick);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(deltaTracker));
        Camera camera = gameRenderer.getMainCamera();
        if (player != null) camera.setup(level, player, false, false, partialTick);
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(gameRenderer, camera, partialTick, options.fov().get(), true));
        renderBuffers.bufferSource().builders.clear();
        GuiGraphics graphics = new GuiGraphics(this, renderBuffers.bufferSource());
        if (level != null) {
            PoseStack poseStack = new PoseStack();
            Vec3 view = camera.getPosition();
            for (Entity entity : level.entitiesForRendering()) {
                EntityRenderer<Entity> renderer = (EntityRenderer<Entity>) entityRenderers.get(entity.getType());
                if (renderer == null) continue;
                poseStack.pushPose();
                poseStack.translate(Mth.lerp(partialTick, entity.xo, entity.getX()) - view.x,
                        Mth.lerp(partialTick, entity.yo, entity.getY()) - view.y, Mth.lerp(partialTick, entity.zo, entity.getZ()) - view.z);
                renderer.render(entity, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, graphics.bufferSource(), 0xF000F0);
                poseStack.popPose();
            }
        }
        for (LayeredDraw.Layer layer : guiLayers) {
            layer.render(graphics, deltaTracker);
            graphics.flush();
        }
        return graphics;
    }
}
