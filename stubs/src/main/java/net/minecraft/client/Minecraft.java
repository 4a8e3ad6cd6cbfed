/* Stand-in for Minecraft's Minecraft (not the real host). */
package net.minecraft.client;

import com.mojang.blaze3d.platform.*;
import com.mojang.blaze3d.vertex.*;
import java.util.*;
import java.util.concurrent.*;
import net.minecraft.client.gui.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.particle.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.sounds.*;
import net.minecraft.server.packs.resources.*;
import net.minecraft.util.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.*;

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
    /**
     * Fixed at 854 by 480, which gives GUI scale 2; the game takes the size from its display
     * window.
     */
    private final Window window = new Window(854, 480);
    private final ResourceManager resourceManager = new ReloadableResourceManager();
    private final SoundManager soundManager = new SoundManager(resourceManager);
    private final RenderBuffers renderBuffers = new RenderBuffers(new MultiBufferSource.BufferSource());
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public Minecraft() { instance = this; }
    public static Minecraft getInstance() { return instance; }
    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Posts only the Post tick event, whereas the game posts ClientTickEvent.Pre as well.
     */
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
                Vec3 at = new Vec3(entity.xo, entity.yo, entity.zo).lerp(entity.position(), partialTick).subtract(view);
                poseStack.translate(at.x, at.y, at.z);
                // Packed light is always 0xF000F0, full bright, whereas the game samples the light
                // at the entity.
                renderer.render(entity, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, graphics.bufferSource(), 0xF000F0);
                poseStack.popPose();
            }
        }
        // No RenderFrameEvent.Post follows, whereas the game posts one after the frame.
        for (LayeredDraw.Layer layer : guiLayers) {
            layer.render(graphics, deltaTracker);
            graphics.flush();
        }
        return graphics;
    }
}
