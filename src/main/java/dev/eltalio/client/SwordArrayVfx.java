/*
 * Renders the client-side visuals of a sword array: weapon item models posed in space, plus
 * translucent ribbons, glows and sparks built from camera-relative quads. charge fans tiered rows
 * of swords around a point near the owner and opens them as the charge grows; gather carries those
 * same slots into a ring around a blade centre; flight streams swords along lanes behind that
 * ring; impact and guard draw bursts and arcs. Every shape comes down to sword, arc, stroke, spark
 * and halo, which write four vertices each through vertex after subtracting the camera position.
 * charge and gather compute slot counts, angles and hold radii the same way, so each sword starts
 * gathering where the charge formation held it.
 */
package dev.eltalio.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import dev.eltalio.BladeGeometry;
import dev.eltalio.BladeNetwork;
import dev.eltalio.Config;
import dev.eltalio.EltaLioMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Quaternionf;

/// Client-side rendering of the sword array effects: charge, gathering, flight, impact and guard.
final class SwordArrayVfx {
    /**
     * World up, used for formations that stay upright in world space, unlike the tilted up axis of
     * a blade basis.
     */
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);
    private static final int GOLD = 0xE7B969;
    private static final int JADE = 0x70DDD2;
    private static final int WHITE = 0xEDFFF6;
    /**
     * Packed light at maximum block and sky level, so the swords ignore their surroundings'
     * lighting.
     */
    private static final int FULL_LIGHT = 0xF000F0;

    /**
     * Filled on the first call to weapon and reused afterwards; six stacks indexed by weapon kind,
     * slot 0 being the mod's own blade.
     */
    private static ItemStack[] arsenal;

    private static ItemStack weapon(int kind) {
        if (arsenal == null) {
            arsenal = new ItemStack[]{
                    new ItemStack(EltaLioMod.BLADE.get()),
                    new ItemStack(Items.f_42383_), new ItemStack(Items.f_42430_),
                    new ItemStack(Items.f_42393_), new ItemStack(Items.f_42386_),
                    new ItemStack(Items.f_42391_)
            };
        }
        // floorMod wraps any kind into 0..5, negatives included: kind 7 gives slot 1 and kind -1
        // gives slot 5.
        return arsenal[Math.floorMod(kind, arsenal.length)];
    }

    /// Picks the weapon for a slot: a few fixed anchor slots get special weapons,
    /// every other slot uses its tier's default weapon.
    private static int formationKind(int layer, int i, int count) {
        // Tests run in order and the first match wins. With 19 swords in layer 2, slots 1 and 17
        // get kind 5, slots 4 and 14 get kind 3 and the rest kind 0. In layer 1 with 15 swords,
        // slots 0 and 14 get kind 4. With only two tiers, kinds 5 and 3 never appear.
        if (layer == 2 && (i == 1 || i == count - 2)) {
            return 5;
        }
        if (layer == 1 && (i == 0 || i == count - 1)) {
            return 4;
        }
        if (layer == 2 && (i == 4 || i == count - 5)) {
            return 3;
        }
        // Layer 0 defaults to kind 1, layer 1 to kind 2, and any deeper layer to kind 0.
        return layer == 0 ? 1 : layer == 1 ? 2 : 0;
    }

    /// Position-colour quad layers without culling, used for the effect ribbons and glows.
    private static final class Ink extends RenderType {
        private Ink() {
            super("eltalio_ink", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
                    32768, false, true, () -> {}, () -> {});
        }

        /**
         * TYPE and GLOW share every setting except one transparency state, so a change to the
         * shared states usually belongs in both.
         */
        static final RenderType TYPE = RenderType.m_173215_("eltalio_ink", DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS, 32768, false, true, RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173104_).m_110685_(f_110139_)
                        .m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));
        static final RenderType GLOW = RenderType.m_173215_("eltalio_glow", DefaultVertexFormat.f_85815_,
                VertexFormat.Mode.QUADS, 32768, false, true, RenderType.CompositeState.m_110628_()
                        .m_173292_(f_173104_).m_110685_(f_110136_)
                        .m_110661_(f_110110_).m_110687_(f_110115_).m_110691_(false));
    }

    /**
     * Draws one weapon at position with the model's local Y axis along tip and its Z axis along
     * face, made perpendicular to tip, then scaled uniformly.
     */
    static void sword(int kind, Vec3 position, Vec3 tip, Vec3 face, double scale,
                      PoseStack pose, MultiBufferSource items, Vec3 camera, int light) {
        var sword = weapon(kind);
        // Removes from face its component along up, leaving a forward vector perpendicular to the
        // tip; if face nearly parallels tip, this collapses toward zero.
        Vec3 up = tip.m_82541_(), forward = face.m_82546_(up.m_82490_(face.m_82526_(up))).m_82541_();
        if (forward.m_82556_() < 0.01) {
            // Fallback: project world +Z off the tip instead (up.z is the dot product of +Z with
            // up).
            forward = new Vec3(0.0, 0.0, 1.0).m_82546_(up.m_82490_(up.f_82481_)).m_82541_();
        }
        if (forward.m_82556_() < 0.01) {
            // Reached only when up is close to ±Z, so plain +X is still almost perpendicular to
            // it.
            forward = new Vec3(1.0, 0.0, 0.0);
        }
        // up × forward completes a right-handed frame; both inputs are unit and orthogonal, so
        // normalising only absorbs rounding.
        Vec3 side = up.m_82537_(forward).m_82541_();
        // JOML's nine-float constructor fills columns, so side, up and forward become the model's
        // X, Y and Z axes; setFromNormalized needs this orthonormal matrix.
        var rotation = new Quaternionf().setFromNormalized(new Matrix3f(
                (float) side.f_82479_, (float) side.f_82480_, (float) side.f_82481_,
                (float) up.f_82479_, (float) up.f_82480_, (float) up.f_82481_,
                (float) forward.f_82479_, (float) forward.f_82480_, (float) forward.f_82481_));
        // Push and pop keep the translation, rotation and scale from leaking into later draws on
        // the same pose stack.
        pose.m_85836_();
        // Positions are world coordinates, while the pose is camera-relative, so the camera
        // position is subtracted before translating.
        Vec3 p = position.m_82546_(camera);
        pose.m_85837_(p.f_82479_, p.f_82480_, p.f_82481_);
        pose.m_252781_(rotation);
        // A fixed 45-degree turn in the model's own frame, applied after the aim rotation.
        pose.m_252781_(Axis.f_252403_.m_252977_(45.0F));
        pose.m_85841_((float) scale, (float) scale, (float) scale);
        Minecraft.m_91087_().m_91291_().m_269128_(sword, ItemDisplayContext.NONE,
                light, OverlayTexture.f_118083_, pose, items, Minecraft.m_91087_().f_91073_, 0);
        pose.m_85849_();
    }

    /**
     * Draws the formation while charging. Only the fractional part of now is used to interpolate
     * the owner's position, so now must carry partial-tick progress. charge is divided by the
     * configured maximum to open the array.
     */
    static void charge(final Entity owner, final BladeNetwork.Snapshot packet, final double now,
                       final double charge, final PoseStack pose, final MultiBufferSource items,
                       final MultiBufferSource effects, final Vec3 camera,
                       final boolean low, final boolean first) {
        // The aim is flattened to horizontal, so looking up or down does not tilt the array;
        // straight up or down falls back to +Z.
        Vec3 d = new Vec3(packet.direction().f_82479_, 0.0, packet.direction().f_82481_).m_82541_();
        if (d.m_82556_() < 0.01) {
            d = new Vec3(0.0, 0.0, 1.0);
        }
        final BladeGeometry.Basis basis = BladeGeometry.basis(d);
        final double phase = now - Math.floor(now);
        // When first is set, the array sits 5.4 ahead of the owner and low; otherwise it sits 0.85
        // behind and 0.75 up.
        final Vec3 center = owner.m_20318_((float) phase).m_82520_(0.0, first ? 0.1 : 0.75, 0.0)
                .m_82549_(d.m_82490_(first ? 5.4 : -0.85));
        // Eased fraction of full charge, clamped at 1: half the configured charge gives
        // smooth(0.5) = 0.5.
        final double open = smooth(Math.min(1.0, charge / Config.CHARGE.get()));
        final int tiers = low ? 2 : 3;
        for (int layer = 0; layer < tiers; layer++) {
            // Full detail gives 11, 15 and 19 swords (45 in all), and low detail gives 9 and 11
            // (20); gather's baseCount relies on these totals.
            final int perTier = low ? 9 + layer * 2 : 11 + layer * 4;
            final double arrayRadius = (first ? 2.15 : 1.6) + layer * 0.62;
            // The radius grows from 65% to 100% of the hold radius: layer 1 without first holds
            // 2.22 and starts at about 1.44.
            final double radius = arrayRadius * (0.65 + 0.35 * open);
            // Slots fan over the upper half circle, stopping 0.14 radians short of horizontal on
            // both sides.
            final double sweep = 0.14, top = Math.PI - 0.14;
            // Even layers turn one way and odd layers the other.
            arc(center, basis, radius, 0.008, sweep, top, now * 0.004 * (layer % 2 == 0 ? 1 : -1),
                    GOLD, 65 + layer * 10, pose, effects, camera);
            for (int i = 0; i < perTier; i++) {
                // Even spacing from sweep at i = 0 to top at the last slot; perTier is at least 9,
                // so the divisor is never zero.
                final double a = sweep + (top - sweep) * i / (perTier - 1);
                final double delay = layer * 0.18 + i * 0.009;
                // Staggered reveal: a slot starts once open × 1.8 passes its delay. Layer 2 slot
                // 18 has delay 0.522, so it appears at open ≈ 0.29 and is full at open ≈ 0.85.
                final double reveal = smooth(Math.min(1.0, Math.max(0.0, open * 1.8 - delay)));
                // Nearly hidden slots are skipped rather than drawn at almost zero scale.
                if (reveal <= 0.01) {
                    continue;
                }
                final Vec3 radial = basis.side().m_82490_(Math.cos(a)).m_82549_(UP.m_82490_(Math.sin(a)));
                // Each deeper layer sits 0.19 further back along the aim, and each sword bobs by
                // up to 0.025 on its own phase.
                final Vec3 p = center.m_82549_(radial.m_82490_(radius))
                        .m_82546_(d.m_82490_(layer * 0.19))
                        .m_82520_(0.0, Math.sin(now * 0.07 + i * 0.8) * 0.025, 0.0);
                // Blades lean outward along their slot's radial and upward.
                final Vec3 tip = radial.m_82490_(0.65).m_82549_(UP.m_82490_(0.6)).m_82541_();
                final int kind = formationKind(layer, i, perTier);
                final double weaponScale = (first ? 0.33 : 0.42) * reveal
                        + (i % 4 == 0 ? 0.05 : 0.0);
                sword(kind, p, tip, d, weaponScale, pose, items, camera, FULL_LIGHT);
                // A jade streak runs from 0.4 to 0.16 tip-lengths below the sword's centre.
                final Vec3 tail = p.m_82546_(tip.m_82490_(0.4)), head = p.m_82546_(tip.m_82490_(0.16));
                stroke(tail, head, 0.035 * reveal, JADE, 68, pose, effects, camera);
                spark(p.m_82549_(tip.m_82490_(0.3)), 0.027, GOLD, (int) (100 * reveal), pose, effects, camera);
                // Seals mark the first, last and middle slot of each tier, in full detail only.
                if (!low && (i == 0 || i == perTier - 1 || i == perTier / 2)) {
                    final Vec3 seal = p.m_82546_(tip.m_82490_(0.17)).m_82546_(d.m_82490_(0.06));
                    halo(seal, basis, 0.24 * reveal, 1.0, GOLD, pose, effects, camera);
                    arc(seal, basis, 0.24 * reveal, 0.009, 0.0, Math.PI * 2.0,
                            now * 0.025, GOLD, (int) (135 * reveal), pose, effects, camera);
                    arc(seal, basis, 0.29 * reveal, 0.004, 0.30, Math.PI * 1.45,
                            now * 0.035, GOLD, (int) (90 * reveal), pose, effects, camera);
                }
            }
        }
        if (!low) {
            // Twelve gold dashes drift inward: height cycles 0 to 1, shrinking their radius from
            // 2.8 to 1.6, and each dash points 0.18 toward the centre.
            for (int i = 0; i < 12; i++) {
                final double a = i * Math.PI / 6.0 + now * 0.012;
                final double height = (now * 0.035 + i * 0.193) % 1.0;
                final double r = 2.8 - height * 1.2;
                final Vec3 p = center.m_82549_(basis.side().m_82490_(Math.cos(a) * r))
                        .m_82549_(UP.m_82490_(Math.sin(a) * r));
                stroke(p, p.m_82549_(basis.side().m_82490_(-Math.cos(a) * 0.18))
                        .m_82549_(UP.m_82490_(-Math.sin(a) * 0.18)), 0.012, GOLD, 90, pose, effects, camera);
            }
        }
    }

    /// Moves every sword of the charged array from its held formation into a ring
    /// around the blade's centre while the sigil fades in.
    static void gather(final Entity owner, final Vec3 center, final BladeGeometry.Basis basis,
                       final double age, final double now, final PoseStack pose,
                       final MultiBufferSource items, final MultiBufferSource effects,
                       final Vec3 camera, final boolean low, final boolean first) {
        // The gather finishes when age reaches 15; after that everything holds its final pose.
        final double actionT = Math.min(1.0, age / 15.0);
        // baseCount equals the total slot count, so index spreads all swords evenly around the
        // ring.
        final int tiers = low ? 2 : 3, baseCount = low ? 20 : 45;
        int index = 0;
        // Steps back from the blade centre by 2 along its direction and down by the owner's eye
        // height plus 0.35. The start positions match charge's formation only when this lands on
        // the owner position charge used.
        final Vec3 shotOrigin = center.m_82546_(basis.direction().m_82490_(2.0))
                .m_82520_(0.0, -owner.m_20192_() - 0.35, 0.0);
        final Vec3 d = new Vec3(basis.direction().f_82479_, 0.0, basis.direction().f_82481_).m_82541_();
        final Vec3 holdBase = d.m_82556_() < 0.01 ? new Vec3(0.0, 0.0, 1.0) : d;
        final BladeGeometry.Basis holdBasis = BladeGeometry.basis(holdBase);
        final Vec3 gatherOrigin = shotOrigin.m_82520_(0.0, first ? 0.1 : 0.75, 0.0)
                .m_82549_(holdBase.m_82490_(first ? 5.4 : -0.85));
        for (int layer = 0; layer < tiers; layer++) {
            final int perTier = low ? 9 + layer * 2 : 11 + layer * 4;
            for (int i = 0; i < perTier; i++, index++) {
                // Each layer starts 0.025 later over a window shortened by the same amount, so all
                // layers arrive together at actionT 0.95; layer 2 runs from 0.05 to 0.95.
                final double radT = smooth(Math.max(0.0, Math.min(1.0,
                        (actionT - layer * 0.025) / (0.95 - layer * 0.025))));
                // Same slot angle as charge, with the sweep margin of 0.14 folded in.
                final double a = 0.14 + (Math.PI - 0.28) * i / (perTier - 1);
                final double targetAngle = index * Math.PI * 2.0 / baseCount + now * 0.007;
                final Vec3 roundRadial = holdBasis.side().m_82490_(Math.cos(a))
                        .m_82549_(UP.m_82490_(Math.sin(a)));
                final Vec3 bladeRadial = basis.side().m_82490_(Math.cos(targetAngle))
                        .m_82549_(basis.up().m_82490_(Math.sin(targetAngle)));
                final double holdRadius = (first ? 2.15 : 1.6) + layer * 0.62;
                // Matches charge's position at full opening, without the bob.
                final Vec3 p = gatherOrigin.m_82549_(roundRadial.m_82490_(holdRadius))
                        .m_82546_(holdBase.m_82490_(layer * 0.19));
                final Vec3 finalCenter = center.m_82549_(bladeRadial.m_82490_(BladeGeometry.RING_RADIUS));
                // Straight-line blend to the ring slot plus a lift along the blade's up axis that
                // peaks at 0.35 halfway through.
                final Vec3 current = p.m_165921_(finalCenter, radT)
                        .m_82549_(basis.up().m_82490_(Math.sin(Math.PI * radT) * 0.35));
                final int kind = formationKind(layer, i, perTier);
                // The tip blends from charge's outward-and-up lean to the ring's
                // forward-and-outward aim, eased twice so the turn lags the travel.
                final Vec3 tip = roundRadial.m_82490_(0.65).m_82549_(UP.m_82490_(0.6)).m_82541_()
                        .m_165921_(basis.direction().m_82490_(0.45).m_82549_(bladeRadial.m_82490_(0.9)).m_82541_(),
                                smooth(radT))
                        .m_82541_();
                final double startScale = first ? 0.33 : 0.42;
                // Swords face the camera while moving; scale shrinks from the charge size to 0.32.
                sword(kind, current, tip, camera.m_82546_(current),
                        startScale * (1.0 - radT) + 0.32 * radT, pose, items, camera, FULL_LIGHT);
                // The trail's alpha is zero at both ends of the move and peaks halfway.
                stroke(current.m_82546_(tip.m_82490_(0.3)), current.m_82546_(tip.m_82490_(0.1)),
                        0.016, JADE, (int) (100 * Math.sin(Math.PI * radT)), pose, effects, camera);
            }
        }
        sigil(center, basis, BladeGeometry.RING_RADIUS, now, actionT, pose, effects, camera, low);
    }

    static void flight(final Vec3 center, final BladeGeometry.Basis basis, final double age, final double now,
                       final PoseStack pose, final MultiBufferSource items, final MultiBufferSource effects,
                       final Vec3 camera, final boolean low) {
        // Launched swords fly in lanes around the ring; the lanes thread backward along the
        // direction, and their depth grows once age passes 15.
        sigil(center, basis, BladeGeometry.RING_RADIUS, now, 1.0, pose, effects, camera, low);
        final int lanes = low ? 12 : 24, depths = low ? 2 : 3;
        for (int layer = 0; layer < depths; layer++) {
            for (int i = 0; i < lanes; i++) {
                final double a = i * Math.PI * 2.0 / lanes + layer * 0.11 + now * 0.018;
                // Each lane cycles 0 to 1 at its own offset, so swords keep cycling from front to
                // back.
                final double progress = (age * 0.14 + i * 0.381 + layer * 0.34) % 1.0;
                // Zero until age 15, then growing by 0.8 per unit: at age 17 it is 1.6, so swords
                // sit 0.15 to 1.75 behind the centre.
                final double liveFlight = Math.max(0.0, age - 15.0) * 0.8;
                final double behind = 0.15 + progress * Math.min(liveFlight, low ? 1.8 : 3.2);
                final Vec3 radial = basis.side().m_82490_(Math.cos(a)).m_82549_(basis.up().m_82490_(Math.sin(a)));
                final Vec3 p = center.m_82549_(radial.m_82490_(1.38 + Math.sin(i * 2.3) * 0.1))
                        .m_82546_(basis.direction().m_82490_(behind));
                Vec3 tip = basis.direction().m_82490_(0.45).m_82549_(radial.m_82490_(0.9)).m_82541_();
                final int kind = (i + layer) % 4;
                // Lanes 0, 9 and 18 use kind 4 or 5 by layer parity; the others cycle kinds 0 to
                // 3.
                sword(i % 9 == 0 ? 4 + layer % 2 : kind, p, tip, camera.m_82546_(p),
                        0.24 + (1.0 - progress) * 0.13, pose, items, camera, FULL_LIGHT);
                // The trail never reaches back past the distance flown, with a floor of 0.1;
                // before age 15 every trail is 0.1 long.
                final double trail = Math.min(0.45 + (1.0 - progress) * 0.8, Math.max(0.1, liveFlight - behind));
                final Vec3 tail = p.m_82546_(basis.direction().m_82490_(trail));
                stroke(tail, p, 0.024 * (1.0 - progress * 0.55), GOLD, 100, pose, effects, camera);
                // A thin white core covers the front 60% of the gold trail.
                stroke(tail.m_165921_(p, 0.4), p, 0.006, WHITE, 160, pose, effects, camera);
            }
        }
        // Between ages 15 and 22 a second, low-detail sigil drifts back 0.5 per unit, grows by up
        // to 0.65 and fades from full to zero.
        if (age < 22.0) {
            final double releaseT = 1.0 - Math.min(1.0, Math.max(0.0, age - 15.0) / 7.0);
            double travel = Math.max(0.0, age - 15.0) * 0.5;
            sigil(center.m_82546_(basis.direction().m_82490_(travel)), basis,
                    BladeGeometry.RING_RADIUS + (1.0 - releaseT) * 0.65, now, releaseT, pose, effects, camera, true);
        }
    }

    static void impact(final BladeNetwork.Impact hit, final double age, final PoseStack pose,
                       final MultiBufferSource effects, final Vec3 camera, final boolean low) {
        // The burst runs over 12 age units; fade falls quadratically, so it is a quarter strength
        // at t = 0.5.
        double t = Math.min(1.0, age / 12.0);
        double fade = (1.0 - t) * (1.0 - t);
        final double power = hit.finisher() ? 1.2 : 0.65;
        final Vec3 center = hit.position();
        final BladeGeometry.Basis basis = BladeGeometry.basis(hit.direction());
        // The square root makes the ring expand fast at first: at t = 0.25 a normal hit has radius
        // (0.12 + 0.55) × 0.65 ≈ 0.44.
        final double radius = (0.12 + Math.sqrt(t) * 1.1) * power;
        arc(center, basis, radius, 0.018 * (1.0 - t), 0.0, Math.PI * 2.0, 0.0,
                GOLD, (int) (180 * fade), pose, effects, camera);
        if (!low) {
            halo(center, basis, radius, fade, GOLD, pose, effects, camera);
        }
        for (int i = 0, rays = low ? 5 : 10; i < rays; i++) {
            final double a = i * Math.PI * 2.0 / rays + 0.35;
            final Vec3 r = basis.side().m_82490_(Math.cos(a)).m_82549_(basis.up().m_82490_(Math.sin(a)));
            // Rays alternate between full and 0.6 length, and each starts a quarter of the way
            // out, leaving the centre open.
            final double len = (0.3 + t * 1.4) * (i % 2 == 0 ? 1.0 : 0.6) * power;
            stroke(center.m_82549_(r.m_82490_(len * 0.25)), center.m_82549_(r.m_82490_(len)),
                    0.025 * (1.0 - t), GOLD, (int) (220 * fade), pose, effects, camera);
        }
        // For the first four age units, two white strokes converge on the centre from opposite
        // diagonal ends. Their reach drops from power to a third of it, and the spark shrinks to
        // nothing at age 4.
        if (age < 4.0) {
            final Vec3 diagonal = basis.side().m_82549_(basis.up().m_82490_(0.5)).m_82541_()
                    .m_82490_(power * (1.0 - age / 6.0));
            stroke(center.m_82546_(diagonal), center, 0.038, WHITE, (int) (240 * fade), pose, effects, camera);
            stroke(center.m_82549_(diagonal), center, 0.038, WHITE, (int) (240 * fade), pose, effects, camera);
            spark(center, 0.13 * power * (1.0 - age / 4.0), WHITE, 210, pose, effects, camera);
        }
    }

    static void guard(Vec3 center, BladeGeometry.Basis basis, double now,
                      PoseStack pose, MultiBufferSource effects, Vec3 camera) {
        for (int i = 0; i < 3; i++) {
            // Three partial arcs, each 0.18 wider than the last and trimmed 0.18 at both ends,
            // fading from alpha 100 to 60.
            arc(center, basis, 1.1 + i * 0.18, 0.012, i * 0.18, Math.PI - i * 0.18,
                    0.0, JADE, 100 - i * 20, pose, effects, camera);
        }
    }

    private static void sigil(Vec3 center, BladeGeometry.Basis basis, double r, double now, double alpha,
                              PoseStack pose, MultiBufferSource effects, Vec3 camera, boolean low) {
        // Each segment draws a gold arc filling 67.5% of its slot, plus a radial tick. Full detail
        // adds a jade arc turning the opposite way, set 0.12 back along the direction. alpha
        // scales all of them.
        int segments = low ? 6 : 12;
        for (int i = 0; i < segments; i++) {
            double a = i * Math.PI * 2.0 / segments + now * 0.009;
            arc(center, basis, r, 0.012, a, a + Math.PI * 1.35 / segments, 0.0, GOLD,
                    (int) (125 * alpha), pose, effects, camera);
            if (!low) {
                arc(center.m_82546_(basis.direction().m_82490_(0.12)), basis, r + 0.13, 0.006,
                        -a, -a + Math.PI * 0.9 / segments, 0.0, JADE, (int) (65 * alpha), pose, effects, camera);
            }
            Vec3 radial = basis.side().m_82490_(Math.cos(a)).m_82549_(basis.up().m_82490_(Math.sin(a)));
            stroke(center.m_82549_(radial.m_82490_(r - 0.06)), center.m_82549_(radial.m_82490_(r + 0.06)),
                    0.012, GOLD, (int) (155 * alpha), pose, effects, camera);
        }
    }

    private static void halo(Vec3 center, BladeGeometry.Basis basis, double radius, double opacity, int color,
                             PoseStack pose, MultiBufferSource buffers, Vec3 camera) {
        VertexConsumer v = buffers.m_6299_(Ink.GLOW);
        int steps = 32;
        double[] radii = {0.55, 0.92, 1.5};
        // Two gradient bands run from 0.55 to 0.92 to 1.5 times the radius. Alpha is zero at both
        // edges and peaks at 85 × opacity on the middle circle, giving a soft ring.
        int[] alpha = {0, (int) (85 * opacity), 0};
        for (int band = 0; band < 2; band++) {
            for (int i = 0; i < steps; i++) {
                double a0 = i * Math.PI * 2 / steps, a1 = (i + 1) * Math.PI * 2 / steps;
                vertex(v, pose, basis.point(center, a0, radius * radii[band]).m_82546_(camera), color, alpha[band]);
                vertex(v, pose, basis.point(center, a1, radius * radii[band]).m_82546_(camera), color, alpha[band]);
                vertex(v, pose, basis.point(center, a1, radius * radii[band + 1]).m_82546_(camera), color, alpha[band + 1]);
                vertex(v, pose, basis.point(center, a0, radius * radii[band + 1]).m_82546_(camera), color, alpha[band + 1]);
            }
        }
    }

    private static void arc(Vec3 center, BladeGeometry.Basis basis, double radius, double width,
                            double start, double end, double rotation, int color, int alpha,
                            PoseStack pose, MultiBufferSource buffers, Vec3 camera) {
        VertexConsumer v = buffers.m_6299_(Ink.TYPE);
        // About 24 segments per radian, at least 3: a full circle gets (int)(2π × 24) = 150. width
        // is a half-width on each side of radius.
        int steps = Math.max(3, (int) ((end - start) * 24));
        for (int j = 0; j < steps; j++) {
            double a0 = start + (end - start) * j / steps + rotation;
            double a1 = start + (end - start) * (j + 1) / steps + rotation;
            Vec3 p = basis.point(center, a0, radius - width).m_82546_(camera);
            Vec3 q = basis.point(center, a1, radius - width).m_82546_(camera);
            Vec3 s = basis.point(center, a1, radius + width).m_82546_(camera);
            Vec3 t = basis.point(center, a0, radius + width).m_82546_(camera);
            quad(v, pose, p, q, s, t, color, alpha);
        }
    }

    static void stroke(Vec3 from, Vec3 to, double width, int color, int alpha,
                       PoseStack pose, MultiBufferSource buffers, Vec3 camera) {
        Vec3 direction = to.m_82546_(from);
        // Skips zero-length strokes and any stroke with an end within 0.8 of the camera (0.64 is
        // 0.8 squared).
        if (direction.m_82556_() < 1.0e-8 || from.m_82557_(camera) < 0.64
                || to.m_82557_(camera) < 0.64) {
            return;
        }
        // Crossing the stroke with the view vector turns the ribbon's face toward the camera; when
        // the view runs along the stroke, the cross product vanishes and the stroke is skipped.
        Vec3 side = direction.m_82537_(camera.m_82546_(from)).m_82541_().m_82490_(width);
        if (side.m_82556_() < 1.0e-10) {
            return;
        }
        VertexConsumer v = buffers.m_6299_(Ink.TYPE);
        // The ribbon tapers to a quarter width and zero alpha at from, so strokes read as fading
        // trails toward to.
        vertex(v, pose, from.m_82546_(side.m_82490_(0.25)).m_82546_(camera), color, 0);
        vertex(v, pose, to.m_82546_(side).m_82546_(camera), color, alpha);
        vertex(v, pose, to.m_82549_(side).m_82546_(camera), color, alpha);
        vertex(v, pose, from.m_82549_(side.m_82490_(0.25)).m_82546_(camera), color, 0);
    }

    static void spark(Vec3 p, double size, int color, int alpha,
                      PoseStack pose, MultiBufferSource buffers, Vec3 camera) {
        Minecraft mc = Minecraft.m_91087_();
        // Builds a camera-facing diamond from two of the main camera's orientation vectors, the
        // second at twice the size.
        Vec3 right = new Vec3(mc.f_91063_.m_109153_().m_252775_()).m_82490_(size);
        Vec3 up = new Vec3(mc.f_91063_.m_109153_().m_253028_()).m_82490_(size * 2.0);
        Vec3 c = p.m_82546_(camera);
        quad(buffers.m_6299_(Ink.TYPE), pose, c.m_82546_(right), c.m_82549_(up), c.m_82549_(right), c.m_82546_(up),
                color, alpha);
    }

    private static void quad(VertexConsumer v, PoseStack p, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             int color, int alpha) {
        // Vertices must go around the quad's edge in order, not across a diagonal.
        vertex(v, p, a, color, alpha);
        vertex(v, p, b, color, alpha);
        vertex(v, p, c, color, alpha);
        vertex(v, p, d, color, alpha);
    }

    private static void vertex(VertexConsumer v, PoseStack p, Vec3 q, int color, int alpha) {
        // The vertex is transformed by the current pose matrix; color is unpacked as 0xRRGGBB and
        // alpha is given separately in 0..255.
        v.m_252986_(p.m_85850_().m_252922_(), (float) q.f_82479_, (float) q.f_82480_, (float) q.f_82481_)
                .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, alpha).m_5752_();
    }

    private static double smooth(double t) {
        // Smoothstep: 0, 0.5 and 1 map to themselves, with zero slope at both ends, and
        // smooth(0.25) = 0.15625. Outside [0, 1] it overshoots, so callers clamp first.
        return t * t * (3.0 - 2.0 * t);
    }

    private SwordArrayVfx() {}
}
