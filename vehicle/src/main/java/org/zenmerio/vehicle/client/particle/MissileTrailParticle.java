/*
 * Creates and animates client-side smoke puffs for a missile trail from a MissileTrailOption,
 * either drifting in open air or spreading across the face of a hit block. The constructor turns
 * the incoming velocity into an exhaust axis and two vectors perpendicular to it, and derives
 * size, lifetime, wind influence and a noise sample point from option.size(). spawnSurface has the
 * particle engine build ordinary puffs through Provider, then calls spreadOnSurface to
 * reinitialise them. surfaceNormal is the only switch between modes: once it is set, tick always
 * delegates to tickSurface, which lets the base particle apply velocity and friction.
 */
package org.zenmerio.vehicle.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.synth.ImprovedNoise;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.zenmerio.vehicle.particle.MissileTrailOption;

/**
 * 导弹尾迹烟雾粒子：带纹理的大粒子缓慢膨胀、转动并淡出；命中方块表面时可沿表面铺开。
 */
@OnlyIn(Dist.CLIENT)
public class MissileTrailParticle extends TextureSheetParticle {
    /**
     * A fixed seed gives every puff the same flow field, so neighbouring puffs drift alike.
     */
    private static final ImprovedNoise FLOW = new ImprovedNoise(RandomSource.create(367127L));
    private static final float INITIAL_ALPHA = 0.50F;
    private static final float SMOKE_ALPHA = 0.65F;

    private final MissileTrailOption option;
    private final Vec3 exhaust;
    /**
     * Null while airborne; only spreadOnSurface sets it.
     */
    private Vec3 surfaceNormal;
    private float surfaceBulk;
    private float surfaceAlpha;
    private final Vec3 sideways;
    private final Vec3 upwards;
    private final double flowX;
    private final double flowY;
    private final double flowZ;
    private final float windInfluence;
    private float startSize;
    private final float initialSize;
    private final float shade;
    private float rollSpeed;
    private final int lingerTicks;

    protected MissileTrailParticle(ClientLevel level, double x, double y, double z,
                                    double vx, double vy, double vz, MissileTrailOption option, SpriteSet sprites) {
        super(level, x, y, z);
        this.option = option;
        Vec3 dir = new Vec3(vx, vy, vz);
        // A near-zero velocity has no direction, so it falls back to straight up rather than
        // normalising a zero vector.
        Vec3 axis = dir.lengthSqr() < 1.0E-6 ? new Vec3(0, 1, 0) : dir.normalize();
        this.exhaust = axis;
        // The helper must not be parallel to the axis or the cross product would be zero, so a
        // near-vertical axis uses X instead of Y.
        Vec3 helper = Math.abs(axis.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        this.sideways = axis.cross(helper).normalize();
        this.upwards = axis.cross(this.sideways).normalize();
        float sizeU = option.size() * 1000.0f;
        // Size grows exponentially with option.size(): a size of 0.45 gives 450 / 2250 = 0.2,
        // 5^0.2 ≈ 1.38, so startSize ≈ 0.276.
        this.startSize = 0.20F * (float) Math.pow(5.0, sizeU / 2250.0f);
        this.initialSize = this.startSize;
        this.quadSize = this.initialSize; // 首帧使用初始体积
        this.lingerTicks = option.lingerTicks();
        // With lingerTicks 20 and size 0.5 the lifetime is 20 + 160 + 80 plus 0 to 29 random
        // ticks; sizes above 0.85 add at most 136.
        this.lifetime = this.lingerTicks + 160 + (int) (Math.min(option.size(), 0.85F) * 160.0F)
                + this.random.nextInt(30);
        // Zero gravity and unit friction leave the velocity to tick, which sets it every tick;
        // hasPhysics lets move() collide with blocks.
        this.hasPhysics = true;
        this.gravity = 0F;
        this.friction = 1.0F;
        this.zd = this.yd = this.xd = 0.0;
        // 每个烟团取略有差异的亮度
        this.shade = 0.95F + this.random.nextFloat() * 0.04F;
        this.setColor(this.shade, this.shade, this.shade);
        this.alpha = INITIAL_ALPHA;
        this.roll = this.oRoll = this.random.nextFloat() * (float) (Math.PI * 2);
        this.rollSpeed = (this.random.nextFloat() - 0.5F) * 0.025F;
        // 烟的大小决定其受风影响的程度：尺寸越大，漂移越弱。
        this.windInfluence = Mth.lerp(smoothstep((option.size() - 0.227F) / 2.023F), 0.20F, 0.001F);
        // 噪声采样频率随尺寸降低。
        double noiseScale = 0.16 / (1.0F + option.size());
        // Scaling the position once fixes each puff's point in the noise field; only the time term
        // moves per tick.
        this.flowX = x * noiseScale;
        this.flowY = y * noiseScale;
        this.flowZ = z * noiseScale;
        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        if (this.surfaceNormal != null) {
            this.tickSurface();
            return;
        }
        // 把上一帧位置存到 xo/yo/zo，渲染时引擎会按 partialTick 在两者之间插值
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        this.oRoll = this.roll;
        // Age is compared before it is incremented, so the body runs with smokeAge from 1 to
        // lifetime.
        if (this.age++ >= this.lifetime) {
            this.remove();
            return;
        }

        int smokeAge = this.age;
        // Ramps from 0 to 1 over 45 ticks, so fresh smoke barely drifts or spins.
        float boxing = smoothstep(smokeAge / 45.0F);
        // Wraps every million ticks to keep the time term small; it advances 0.002 per tick.
        double time = this.level.getGameTime() % 1_000_000L * 0.002;
        double raw1 = FLOW.noise(this.flowX + time, this.flowY, this.flowZ);
        // The second sample moves along y at a z offset, giving a value separate from raw1.
        double raw2 = FLOW.noise(this.flowX, this.flowY - time * 0.7, this.flowZ + 31.7);
        double volumeDrift = boxing * this.windInfluence;
        // 缓慢的侧向噪声扰动叠加整体漂移。
        double lateral = volumeDrift * 0.025;
        // The steady drift leans mostly toward +x; noise acts only through sideways and upwards,
        // so it never pushes along the exhaust axis.
        this.xd = volumeDrift * 0.006 + lateral * (this.sideways.x * raw1 + this.upwards.x * raw2);
        this.yd = volumeDrift * 0.004 + lateral * (this.sideways.y * raw1 + this.upwards.y * raw2);
        this.zd = volumeDrift * 0.003 + lateral * (this.sideways.z * raw1 + this.upwards.z * raw2);
        this.move(this.xd, this.yd, this.zd);

        float lifeProgress = (float) smokeAge / this.lifetime;
        // 从初始体积逐渐膨胀到三倍大小。
        float nearExpansion = smoothstep((lifeProgress - 0.03F) / 0.97F);
        // In the air startSize equals initialSize, so the puff grows to three times its start; at
        // lifeProgress 0.515 the eased value is 0.5, giving twice the start size.
        this.quadSize = Mth.lerp(nearExpansion, this.initialSize, this.startSize * 3.0F);
        // Fading begins at lingerTicks but never before tick 40.
        int fadeStart = Math.max(this.lingerTicks, 40);
        float deathProgress = Mth.clamp((smokeAge - fadeStart) / (float) (this.lifetime - fadeStart), 0.0F, 1.0F);
        // 新排出的烟由初始透明度过渡到烟雾透明度。
        float newSmoke = Mth.lerp(smoothstep(smokeAge / 24.0F), INITIAL_ALPHA, SMOKE_ALPHA);
        // Example: at smokeAge 24 with no fade and lifeProgress 0.1, alpha = 0.65 / (1 + 1.5 ×
        // 0.028) ≈ 0.62.
        this.alpha = newSmoke * (1.0F - deathProgress) * (1.0F - deathProgress)
                / (1.0F + 1.5F * smoothstep(lifeProgress));
        // 随时间逐渐变暗。
        float cool = this.shade - 0.12F * smoothstep(smokeAge / 35.0F);
        this.setColor(cool, cool, cool);
        // Spin is gated like the drift, so large puffs barely rotate.
        this.roll += this.rollSpeed * boxing * this.windInfluence;
    }

    /** 在方块表面独立生成烟团；每个粒子自己缓慢扩散和沿表面偏移。 */
    public static void spawnSurface(MissileTrailOption option, BlockHitResult hit, Vec3 direction, double travelled,
                                    int count) {
        Vec3 normal = Vec3.atLowerCornerOf(hit.getDirection().getNormal());
        // The 0.15 lift off the face keeps new puffs from starting inside the block.
        Vec3 origin = hit.getLocation().add(normal.scale(0.15));
        for (int i = 0; i < count; i++) {
            Particle created = Minecraft.getInstance().particleEngine.createParticle(option,
                    origin.x, origin.y, origin.z, direction.x, direction.y, direction.z);
            // Each puff is first built as an air puff with direction as its exhaust; anything that
            // is not a MissileTrailParticle is left alone.
            if (created instanceof MissileTrailParticle smoke) {
                smoke.spreadOnSurface(hit, travelled);
            }
        }
    }

    private void spreadOnSurface(BlockHitResult hit, double travelled) {
        if (hit.isInside()) {
            // 命中点在方块内部时不生成表面烟。
            this.remove();
            return;
        }
        this.surfaceNormal = Vec3.atLowerCornerOf(hit.getDirection().getNormal());
        Vec3 origin = hit.getLocation().add(this.surfaceNormal.scale(0.15));
        this.setPos(origin.x, origin.y, origin.z);
        Vec3 helper = Math.abs(this.surfaceNormal.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 tangent = this.surfaceNormal.cross(helper).normalize();
        Vec3 bitangent = this.surfaceNormal.cross(tangent);
        // A random angle picks a radial direction in the plane of the face.
        double angle = this.random.nextDouble() * (float) (Math.PI * 2.0);
        Vec3 radial = tangent.scale(Math.cos(angle)).add(bitangent.scale(Math.sin(angle)));
        float sizeU = this.option.size() * 1000.0F;
        // A size of 0.5625 gives sqrt(0.25) = 0.5, so scale is 1.85 and bulk is 0.625.
        float curve = Mth.sqrt(Mth.clamp(sizeU / 2250.0F, 0.0F, 1.0F));
        float scale = Mth.lerp(curve, 1.2F, 2.5F);
        float bulk = Mth.lerp(curve, 0.25F, 1.0F);
        // Hits near the launch point push hardest; at or beyond the full range the push is zero.
        double travelRatio = Mth.clamp(1.0 - travelled / this.option.range(), 0.0, 1.0);
        // Head-on hits give 1; grazing hits, or an exhaust pointing away from the face, give 0,
        // leaving only the outward lift.
        double incidence = Math.max(0.0, -this.exhaust.dot(this.surfaceNormal));
        double strength = travelRatio * incidence;
        double intensity = 0.12 + 0.15 * scale;
        double speed = 0.55 * intensity * strength * (1.0 + 1.6 * bulk)
                * (0.70 - 0.45 * bulk + this.random.nextDouble() * (0.60 + 0.45 * bulk));
        // The exhaust minus its normal part lies in the face, so some speed follows the original
        // heading.
        Vec3 tangentialSeed = this.exhaust.subtract(this.surfaceNormal.scale(this.exhaust.dot(this.surfaceNormal)));
        Vec3 tangentVelocity = radial.add(tangentialSeed.scale(0.65)).scale(speed)
                .add(this.surfaceNormal.scale(0.012 + this.random.nextDouble() * 0.025));
        float startScale = 0.18F + 0.16F * scale;
        float caliberScale = 1.0F + 5.0F * bulk;
        float startSize = Mth.clamp(startScale * (float) (0.6 + 0.4 * strength) * caliberScale, 0.1F, 4.8F);
        // The square root compresses the clamped range: 4.8 becomes about 1.97 and 0.1 about 0.28.
        startSize = smokeSize(startSize);
        // Maps compressed sizes from 0.58 to 1.48 onto 0 to 1; this drives opacity, lifetime,
        // friction and dissipation.
        this.surfaceBulk = Mth.clamp((startSize - 0.58F) / 0.90F, 0.0F, 1.0F);
        this.surfaceAlpha = 0.55F + 0.13F * this.surfaceBulk;
        this.startSize = startSize * (0.85F + this.random.nextFloat() * 0.30F);
        this.quadSize = this.startSize;
        // Resetting age makes the surface lifetime count from the spread, not from construction.
        this.age = 0;
        this.lifetime = 65 + this.random.nextInt(35) + Math.round(140.0F * this.surfaceBulk);
        this.setSize(0.12F, 0.12F);
        // Larger puffs keep more speed each tick, so they slide further.
        this.friction = 0.985F + 0.005F * this.surfaceBulk;
        this.xd = tangentVelocity.x;
        this.yd = tangentVelocity.y;
        this.zd = tangentVelocity.z;
        float tint = 0.76F + this.random.nextFloat() * 0.12F;
        this.setColor(tint, tint * 0.97F, tint * 0.91F);
        this.alpha = this.surfaceAlpha;
        this.rollSpeed = (this.random.nextFloat() - 0.5F) * 0.035F;
    }

    private void tickSurface() {
        this.oRoll = this.roll;
        // A tiny outward push each tick, which the base tick then integrates with friction.
        this.xd += this.surfaceNormal.x * 0.00016;
        this.yd += this.surfaceNormal.y * 0.00016;
        this.zd += this.surfaceNormal.z * 0.00016;
        super.tick();
        // The base tick ages the puff and may remove it, so nothing more is updated afterwards.
        if (this.removed) {
            return;
        }
        float progress = (float) this.age / this.lifetime;
        // An ease-out curve: growth is fast early and reaches three times startSize at the end.
        float expand = 1.0F - (1.0F - progress) * (1.0F - progress);
        this.quadSize = this.startSize * (1.0F + 2.0F * expand);
        float dissipation = progress * (1.0F - 0.75F * this.surfaceBulk);
        // With progress 0.5 and bulk 0: expand is 0.75 and dissipation is 0.5, so alpha is
        // surfaceAlpha × 0.25 / 1.75, about 0.08.
        this.alpha = this.surfaceAlpha * (1.0F - progress) * (1.0F - dissipation)
                / (1.0F + (1.0F - 0.4F * this.surfaceBulk) * expand);
        this.roll += this.rollSpeed;
    }

    /** 按平方根压缩表面烟团尺寸：0.9 * sqrt(size)。 */
    private static float smokeSize(float visualSize) {
        return 0.9F * Mth.sqrt(visualSize);
    }

    private static float smoothstep(float value) {
        // Clamping makes inputs below 0 or above 1 flat at 0 or 1.
        float t = Mth.clamp(value, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    @Override public ParticleRenderType getRenderType() {
        // 普通半透明烟雾：按 alpha 正常淡出
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    public record Provider(SpriteSet sprites) implements ParticleProvider<MissileTrailOption> {
        @Override public Particle createParticle(MissileTrailOption option, ClientLevel level,
                                                  double x, double y, double z,
                                                  double vx, double vy, double vz) {
            return new MissileTrailParticle(level, x, y, z, vx, vy, vz, option, this.sprites);
        }
    }
}
