/*
 * Draws the hunter entity as a stretched biped with a posable jaw, eye, gore and shotgun layers,
 * and a set of blended scripted poses. Each frame the anonymous model's angle method clears
 * leftover pivots and roll, optionally swaps the limb swing for the entity's own scripted walk
 * values interpolated between the previous and current tick, runs the base biped posing, then
 * applies jaw chatter, a gait, the reach and the scripted poses. Order matters there: each later
 * pose blends from whatever angles the earlier steps left. The render method picks a light level,
 * temporarily adds head-jerk offsets to the entity's head rotation around the base draw, and
 * restores them afterwards. The transform hook then adds whole-body sinks, rolls, leans and the
 * fall-over rotation to the pose stack.
 */
package net.valdania.client.renderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5617;
import net.minecraft.class_572;
import net.minecraft.class_630;
import net.minecraft.class_765;
import net.minecraft.class_7833;
import net.minecraft.class_909;
import net.valdania.client.CameraLunge;
import net.valdania.entity.UnknownEntity;

@Environment(EnvType.CLIENT)
public class UnknownEntityRenderer extends class_909<UnknownEntity, class_572<UnknownEntity>> {

    /**
     * Width and depth get SCALE*THIN, about 1.363, and height gets SCALE*TALL, about 1.566.
     */
    private static final float SCALE = 1.45f;

    /** Extra height stretch on top of SCALE — makes him look taller than a man. */
    private static final float TALL = 1.08f;
    /** Extra slivering/thinning on top of SCALE. */
    private static final float THIN = 0.94f;
    /** How small the head/hair renders relative to the body. */
    private static final float HEAD_SCALE = 0.86f;

    /** Minimum block light the hunter keeps while calm. */
    private static final int GUIDE_MIN_LIGHT = 7;

    /**
     * The model is baked from HunterModel.LAYER, and 0.7 is passed to the base renderer alongside
     * it.
     */
    public UnknownEntityRenderer(class_5617.class_5618 context) {
        super(context, new class_572<UnknownEntity>(context.method_32167(HunterModel.LAYER)) {
            // The jaw is fetched once as a child of the head, so it inherits every head rotation
            // set below.
            private final class_630 jaw = field_3398.method_32086("jaw");

            @Override
            public void method_17087(UnknownEntity entity, float limbSwing, float limbSwingAmount,
                                     float ageInTicks, float netHeadYaw, float headPitch) {
                // Reset the pivots and head roll that the poses below may have moved.
                field_3391.field_3655 = 0.0F;
                // bow() shifts these Z pivots and the gaits write head roll; zeroing them first
                // means nothing from an earlier frame carries over into either.
                field_3398.field_3655 = 0.0F;
                field_3398.field_3674 = 0.0F;
                field_3401.field_3655 = 0.0F;
                field_27433.field_3655 = 0.0F;
                // The left arm is hidden once only the remains are left.
                field_27433.field_3665 = !entity.remains;

                // ageInTicks is tick age plus partial tick, so ageInTicks 120.4 at tick age 120
                // gives 0.4; the clamp keeps the blend factor within 0..1.
                float partial = class_3532.method_15363(ageInTicks - entity.field_6012, 0.0f, 1.0f);
                boolean scripted = entity.scriptedWalk;
                if (scripted) {
                    // Scripted walking ignores the supplied limb values and uses the entity's own
                    // walk position and amount, blended across the tick.
                    limbSwing = class_3532.method_16439(partial, entity.walkPosO, entity.walkPos);
                    limbSwingAmount = class_3532.method_16439(partial, entity.walkAmountO,
                            entity.walkAmount);
                }

                // Base posing runs on the possibly replaced limb values, so its leg swing follows
                // the scripted walk.
                super.method_17087(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw,
                        headPitch);

                // --- Head: scale it down (awkward, human-adjacent proportions for the horror) ---
                field_3398.field_37938 = HEAD_SCALE;
                field_3398.field_37939 = HEAD_SCALE;
                field_3398.field_37940 = HEAD_SCALE;

                // --- Jaw chatter: a slow tremble with a brief snap every 97 ticks; still on remains ---
                float t = entity.remains ? 0.0f : ageInTicks + entity.method_5628() * 31.0f;
                // Jaw pitch is 0.45 plus a slow ±0.15 and a fast ±0.03 tremble; the id*31 offset
                // puts instances out of step. The snap adds 0.35 whenever t mod 97 is below 3. For
                // remains t is 0, which gives 0.45+0+0+0.35, so the jaw stays open at 0.80.
                jaw.field_3654 = 0.45f
                        + 0.15f * class_3532.method_15374(t * 0.045f)
                        + 0.03f * class_3532.method_15374(t * 2.9f)
                        + ((int) t % 97 < 3 ? 0.35f : 0.0f);

                // --- Scripted gaits: only while a script drives the walk ---
                if (scripted && entity.heavy) {
                    // 0.6662 turns walk position into gait phase; the body transform below uses
                    // the same factor, so body sinks line up with the leg swing.
                    heavyGait(limbSwing * 0.6662F, limbSwingAmount);
                } else if (scripted && entity.limp) {
                    limpGait(limbSwing * 0.6662F, limbSwingAmount);
                }

                // --- Cinematic reach ---
                // Both arms thrown forward with a slight shake.
                float reach = scripted
                        ? class_3532.method_16439(partial, entity.cinematicReachO,
                                entity.cinematicReach)
                        : entity.cinematicReach;
                // Pitch and roll blend toward roughly -1.72/-1.62 pitch and ±0.28 roll by reach.
                // Arm yaw is zeroed outright, so any reach above zero snaps it. Unscripted
                // entities use the current reach without interpolation.
                if (reach > 0.0f) {
                    float shake = class_3532.method_15374(ageInTicks * 2.3F) * 0.08f;
                    field_3401.field_3654 = class_3532.method_16439(reach, field_3401.field_3654,
                            -1.7207963F + shake);
                    field_27433.field_3654 = class_3532.method_16439(reach, field_27433.field_3654,
                            -1.6207963F - shake);
                    // Arms splayed outward.
                    field_3401.field_3674 =
                            class_3532.method_16439(reach, field_3401.field_3674, 0.28f);
                    field_27433.field_3674 =
                            class_3532.method_16439(reach, field_27433.field_3674, -0.28f);
                    field_3401.field_3675 = 0.0f;
                    field_27433.field_3675 = 0.0f;
                }

                // --- Scripted poses ---
                if (!scripted) {
                    // Unscripted entities also skip the hat copy at the end.
                    return;
                }
                // Each pose blends from the angles left so far, so later poses win where they
                // touch the same part. aim comes last, so at full strength it overrides carry's
                // right arm. Every weight is interpolated between its previous and current tick
                // value.
                beckon(class_3532.method_16439(partial, entity.beckonO, entity.beckon), ageInTicks);
                point(class_3532.method_16439(partial, entity.pointO, entity.point));
                climb(class_3532.method_16439(partial, entity.climbO, entity.climb),
                        class_3532.method_16439(partial, entity.climbPhaseO, entity.climbPhase));
                // Passing reach lets an active reach cancel the limp arms and head inside lieDown.
                lieDown(class_3532.method_16439(partial, entity.fallenO, entity.fallen), reach, ageInTicks);
                bow(class_3532.method_16439(partial, entity.bowO, entity.bow));
                roar(class_3532.method_16439(partial, entity.roarO, entity.roar), ageInTicks);
                carry(class_3532.method_16439(partial, entity.carryO, entity.carry));
                aim(class_3532.method_16439(partial, entity.aimO, entity.aim));

                // Keep the hat layer on the posed head.
                field_3394.method_17138(field_3398);
            }

            // At zero amount this returns early and leaves the base pose. The legs swing in
            // opposite directions by up to 1.15*amount, and each leg's roll grows by up to 0.06
            // only while the sway is on its side.
            private void heavyGait(float phase, float amount) {
                if (amount <= 0.0F) {
                    return;
                }

                float swing = class_3532.method_15362(phase);
                float sway = class_3532.method_15374(phase);

                // Long, heavy leg swings with the body swaying side to side.
                field_3392.field_3654 = swing * 1.15F * amount;
                field_3397.field_3654 = -swing * 1.15F * amount;
                field_3392.field_3674 = 0.10F + 0.06F * Math.max(0.0F, -sway) * amount;
                field_3397.field_3674 = -0.10F - 0.06F * Math.max(0.0F, sway) * amount;
                // Body yaw is copied onto both arms below, so the arms turn with the torso.
                field_3391.field_3675 = -sway * 0.20F * amount;

                // Arms hang forward and follow the body sway.
                field_3401.field_3654 = -class_3532.method_15362(phase - 0.70F) * 0.55F * amount + 0.10F;
                field_27433.field_3654 = class_3532.method_15362(phase - 0.70F) * 0.55F * amount + 0.10F;
                field_3401.field_3674 = 0.12F;
                field_27433.field_3674 = -0.12F;
                field_3401.field_3675 = field_3391.field_3675;
                field_27433.field_3675 = field_3391.field_3675;
                field_3398.field_3674 = sway * 0.14F * amount;
                // Head pitch is added to the base pitch, not set. The 0.18 is not scaled by
                // amount, so at amount 1 and |swing| 1 the head dips by 0.26.
                field_3398.field_3654 += 0.18F + Math.abs(swing) * 0.08F * amount;
            }

            // onBad is the negative half of sin(phase) and onGood the positive half, each in 0..1,
            // so only one is nonzero at a time.
            private void limpGait(float phase, float amount) {
                if (amount <= 0.0F) {
                    return;
                }

                float s = class_3532.method_15374(phase);
                float c = class_3532.method_15362(phase);
                float onBad = Math.max(0.0F, -s);
                float onGood = Math.max(0.0F, s);

                // Stiff right leg with a short swing, long left stride.
                field_3392.field_3654 = c * 0.50F * amount;
                field_3392.field_3675 = 0.0F;
                field_3392.field_3674 = (0.05F + 0.24F * onGood) * amount;
                field_3397.field_3654 = -c * 1.25F * amount;
                field_3397.field_3675 = 0.0F;
                field_3397.field_3674 = -0.05F * amount;
                field_3391.field_3675 = -s * 0.14F * amount;

                // Arms sway and splay outward when the bad leg takes the weight.
                field_3401.field_3654 = (0.10F + class_3532.method_15362(phase - 1.1F)
                        * 0.22F) * amount;
                field_3401.field_3674 = (0.08F + 0.22F * onBad) * amount;
                field_27433.field_3654 = (c * 0.55F + 0.05F) * amount;
                field_27433.field_3674 = (-0.10F - 0.30F * onBad) * amount;
                field_3401.field_3675 = field_3391.field_3675;
                field_27433.field_3675 = field_3391.field_3675;

                // The head tilts and dips with the bad step.
                field_3398.field_3674 = class_3532.method_15374(phase - 0.70F) * 0.20F * amount;
                // Added on top of base pitch: 0.15*amount normally, rising to 0.27*amount at the
                // peak of the bad step.
                field_3398.field_3654 += (0.15F + 0.12F * onBad) * amount;
            }

            // Blends the jaw open to 1.15, the head back to -0.75 and both arms up and out to
            // ±1.05 roll. The shake amplitude is 0.06*amount, doubled on the jaw.
            private void roar(float amount, float age) {
                if (amount <= 0.0F) {
                    return;
                }

                float shake = class_3532.method_15374(age * 3.1F) * 0.06F * amount;
                jaw.field_3654 = class_3532.method_16439(amount, jaw.field_3654,
                        1.15F + shake * 2.0F);
                field_3398.field_3654 = class_3532.method_16439(amount, field_3398.field_3654,
                        -0.75F + shake);
                // Head yaw is scaled rather than blended: halved at amount 0.5 and zero at 1.
                field_3398.field_3675 *= 1.0F - amount;
                field_3401.field_3654 = class_3532.method_16439(amount, field_3401.field_3654,
                        -0.50F + shake);
                field_27433.field_3654 = class_3532.method_16439(amount, field_27433.field_3654,
                        -0.50F - shake);
                field_3401.field_3674 = class_3532.method_16439(amount, field_3401.field_3674, 1.05F);
                field_27433.field_3674 = class_3532.method_16439(amount, field_27433.field_3674, -1.05F);
                field_3401.field_3675 = 0.0F;
                field_27433.field_3675 = 0.0F;
            }

            // Only the right arm moves, toward -2.75 pitch, 0 yaw and 0.25 roll; the left arm
            // keeps whatever earlier steps gave it.
            private void carry(float amount) {
                if (amount <= 0.0F) {
                    return;
                }

                // Right arm raised to carry; the left arm stays free.
                field_3401.field_3654 = class_3532.method_16439(amount, field_3401.field_3654, -2.75F);
                field_3401.field_3675 = class_3532.method_16439(amount, field_3401.field_3675, 0.0F);
                field_3401.field_3674 = class_3532.method_16439(amount, field_3401.field_3674, 0.25F);
            }

            // Arm targets are a quarter turn (π/2) plus the head's current pitch and yaw, so the
            // arms track the head. The left arm's yaw offset of 0.50 against the right's -0.10
            // angles it in to steady the aim.
            private void aim(float amount) {
                if (amount <= 0.0F) {
                    return;
                }

                // Both arms raised to aim along the head's pitch and yaw.
                field_3401.field_3654 = class_3532.method_16439(amount, field_3401.field_3654,
                        -1.5707964F + field_3398.field_3654);
                field_3401.field_3675 = class_3532.method_16439(amount, field_3401.field_3675,
                        -0.10F + field_3398.field_3675);
                field_3401.field_3674 = class_3532.method_16439(amount, field_3401.field_3674, 0.0F);
                field_27433.field_3654 = class_3532.method_16439(amount, field_27433.field_3654,
                        -1.5707964F + field_3398.field_3654);
                field_27433.field_3675 = class_3532.method_16439(amount, field_27433.field_3675,
                        0.50F + field_3398.field_3675);
                field_27433.field_3674 = class_3532.method_16439(amount, field_27433.field_3674, 0.0F);
            }

            // Right arm only. The wave sin(age*0.42) repeats about every 15 ticks (2π/0.42≈14.96),
            // moving pitch between -1.55 and -0.85.
            private void beckon(float amount, float age) {
                if (amount <= 0.0F) {
                    return;
                }

                float wave = class_3532.method_15374(age * 0.42F);
                field_3401.field_3654 = class_3532.method_16439(amount, field_3401.field_3654,
                        -1.2F + wave * 0.35F);
                field_3401.field_3675 = class_3532.method_16439(amount, field_3401.field_3675, -0.35F);
                field_3401.field_3674 = class_3532.method_16439(amount, field_3401.field_3674, 0.12F);
            }

            // The right arm is raised to -1.5 pitch while the head blends toward 0.25, tilting
            // down.
            private void point(float amount) {
                if (amount <= 0.0F) {
                    return;
                }

                field_3401.field_3654 = class_3532.method_16439(amount, field_3401.field_3654, -1.5F);
                field_3401.field_3675 = class_3532.method_16439(amount, field_3401.field_3675, -0.12F);
                field_3401.field_3674 = class_3532.method_16439(amount, field_3401.field_3674, 0.0F);
                field_3398.field_3654 = class_3532.method_16439(amount, field_3398.field_3654, 0.25F);
            }

            // Both arms go overhead to -2.75 and alternate by ±0.4. Each leg lifts only on its
            // half of the cycle: the right while sin(phase) is positive, the left while it is
            // negative.
            private void climb(float amount, float phase) {
                if (amount <= 0.0F) {
                    return;
                }

                float s = class_3532.method_15374(phase);
                field_3401.field_3654 = class_3532.method_16439(amount, field_3401.field_3654,
                        -2.75F + 0.4F * s);
                field_27433.field_3654 = class_3532.method_16439(amount, field_27433.field_3654,
                        -2.75F - 0.4F * s);
                field_3401.field_3674 = class_3532.method_16439(amount, field_3401.field_3674, 0.1F);
                field_27433.field_3674 = class_3532.method_16439(amount, field_27433.field_3674, -0.1F);
                field_3392.field_3654 = class_3532.method_16439(amount, field_3392.field_3654,
                        -0.7F * Math.max(0.0F, s));
                field_3397.field_3654 = class_3532.method_16439(amount, field_3397.field_3654,
                        -0.7F * Math.max(0.0F, -s));
                field_3398.field_3654 = class_3532.method_16439(amount, field_3398.field_3654, -0.35F);
            }

            // With amount 1 and reach 0.6, limp is 0.4, so arms and head move only 40% toward
            // their limp targets. The legs still blend at full amount with a kick amplitude of
            // 0.21.
            private void lieDown(float amount, float reach, float age) {
                if (amount <= 0.0F) {
                    return;
                }

                // Arms and head go limp, except while reaching; then the legs kick.
                float limp = amount * (1.0F - reach);
                field_3401.field_3674 = class_3532.method_16439(limp, field_3401.field_3674, 0.45F);
                field_27433.field_3674 = class_3532.method_16439(limp, field_27433.field_3674, -0.50F);
                field_3401.field_3654 = class_3532.method_16439(limp, field_3401.field_3654, 0.10F);
                field_27433.field_3654 = class_3532.method_16439(limp, field_27433.field_3654, -0.05F);

                // Scaling by reach makes the kick zero whenever the entity is not reaching.
                float kick = reach * class_3532.method_15374(age * 1.9F) * 0.35F;
                field_3392.field_3654 = class_3532.method_16439(amount, field_3392.field_3654,
                        -0.10F + kick);
                field_3397.field_3654 = class_3532.method_16439(amount, field_3397.field_3654,
                        0.05F - kick);
                field_3392.field_3674 = class_3532.method_16439(amount, field_3392.field_3674, 0.12F);
                field_3397.field_3674 = class_3532.method_16439(amount, field_3397.field_3674, -0.12F);
                // Head yaw follows the limp weight, but head pitch follows the full amount, so
                // reaching does not lift the head.
                field_3398.field_3675 = class_3532.method_16439(limp, field_3398.field_3675, 0.70F);
                field_3398.field_3654 = class_3532.method_16439(amount, field_3398.field_3654, -0.20F);
            }

            // t reaches 0.9 at full strength. The body pitches by t, and its pivot moves as if the
            // torso rotated about a point 12 units below its pivot. At t 0.9 that gives Y≈4.54 and
            // Z≈-9.40.
            private void bow(float amount) {
                if (amount <= 0.0F) {
                    return;
                }

                float t = 0.9F * amount;
                float sin = class_3532.method_15374(t);
                float cos = class_3532.method_15362(t);

                field_3391.field_3654 = t;
                field_3391.field_3656 = 12.0F * (1.0F - cos);
                field_3391.field_3655 = -12.0F * sin;

                // The head takes the body's moved pivot, so it stays on the bent torso, and
                // pitches a further 0.7*t.
                field_3398.field_3656 = field_3391.field_3656;
                field_3398.field_3655 = field_3391.field_3655;
                field_3398.field_3654 = class_3532.method_16439(amount, field_3398.field_3654, 0.0F)
                        + t * 0.7F;
                field_3398.field_3675 *= 1.0F - amount;

                // Arm pivots sit 2 units along the rotated torso from the body pivot. At t 0.9
                // that gives Y≈5.78 and Z≈-7.83.
                float armY = field_3391.field_3656 + 2.0F * cos;
                float armZ = field_3391.field_3655 + 2.0F * sin;
                field_3401.field_3656 = armY;
                field_27433.field_3656 = armY;
                field_3401.field_3655 = armZ;
                field_27433.field_3655 = armZ;
                // The arms pitch with the torso, so they hang straight down from the bent body.
                field_3401.field_3654 = class_3532.method_16439(amount, field_3401.field_3654, t);
                field_27433.field_3654 = class_3532.method_16439(amount, field_27433.field_3654, t);
                field_3401.field_3674 = class_3532.method_16439(amount, field_3401.field_3674, 0.05F);
                field_27433.field_3674 = class_3532.method_16439(amount, field_27433.field_3674, -0.05F);
            }
        }, 0.7f);
        // Feature layers are added in this order: eyes, gore, then shotgun.
        method_4046(new UnknownEyesLayer(this));
        method_4046(new HunterGoreLayer(this));
        method_4046(new ShotgunLayer(this));
    }

    /**
     * Returns before anything is pushed when a cinematic entity is invisible or CameraLunge.hides
     * reports true, so the pose stack stays balanced.
     */
    @Override
    public void method_4054(UnknownEntity entity, float entityYaw, float partialTicks,
                             class_4587 poseStack, class_4597 buffer, int packedLight) {
        if (entity.cinematic && entity.method_5767() || CameraLunge.hides(entity)) {
            return;
        }
        HunterSkin.ensure();

        // Push and pop around the whole draw keep the stretch scale out of whatever renders next.
        poseStack.method_22903();
        poseStack.method_22905(SCALE * THIN, SCALE * TALL, SCALE * THIN);

        // Calm: keep at least a minimum block light. Doorway haunts and cinematics render at a
        // fixed bright light; otherwise he never drops below a dim floor.
        int light;
        // The packed light is split into block and sky parts. Calm raises block light to at least
        // 7 and keeps sky light as it is. The default raises both to at least 4, so block 2 and
        // sky 10 becomes 4/10. The last branch applies to non-calm haunts and cinematics. A calm
        // cinematic takes the first branch.
        if (entity.calm) {
            light = class_765.method_23687(Math.max(class_765.method_24186(packedLight), GUIDE_MIN_LIGHT),
                    class_765.method_24187(packedLight));
        } else if (!entity.isDoorwayHaunt() && !entity.cinematic) {
            light = class_765.method_23687(Math.max(class_765.method_24186(packedLight), 4),
                    Math.max(class_765.method_24187(packedLight), 4));
        } else {
            light = class_765.method_23687(12, 12);
        }
        float yaw = entity.field_6241;
        float yawO = entity.field_6259;
        float pitch = entity.method_36455();
        float pitchO = entity.field_6004;
        // Each offset is added to both the current and previous values, so the interpolated head
        // rotation shifts by the full jerk. The condition matches the one that selects the fixed
        // 12/12 light.
        if ((entity.isDoorwayHaunt() || entity.cinematic) && !entity.calm) {
            float jerkYaw = entity.headJerkYaw(partialTicks);
            float jerkPitch = entity.headJerkPitch(partialTicks);
            entity.field_6241 = yaw + jerkYaw;
            entity.field_6259 = yawO + jerkYaw;
            entity.method_36457(pitch + jerkPitch);
            entity.field_6004 = pitchO + jerkPitch;
        }
        super.method_4054(entity, entityYaw, partialTicks, poseStack, buffer, light);
        // Restoring the saved values after drawing limits the jerk to this frame's draw, never the
        // entity's stored head rotation.
        entity.field_6241 = yaw;
        entity.field_6259 = yawO;
        entity.method_36457(pitch);
        entity.field_6004 = pitchO;

        poseStack.method_22909();
    }

    /**
     * Runs inside the base render, so these transforms stack on top of the stretch scale already
     * pushed.
     */
    @Override
    protected void method_4058(UnknownEntity entity, class_4587 poseStack, float bob,
                                float yBodyRot, float partialTick, float scale) {
        super.method_4058(entity, poseStack, bob, yBodyRot, partialTick, scale);
        // heavy is tested first, so an entity flagged both heavy and limp gets the heavy motion.
        if (entity.heavy && entity.scriptedWalk) {
            // Each footfall lands hard: a small sink, a heavy waddle, and a forward lean.
            float amount = class_3532.method_16439(partialTick, entity.walkAmountO,
                    entity.walkAmount);
            float p = class_3532.method_16439(partialTick, entity.walkPosO, entity.walkPos) * 0.6662F;
            // plant is |cos p|, which peaks at 1 twice per stride, at each footfall. It drives a
            // sink of up to 0.09*amount and a lean from 4° to 7° scaled by amount, while the roll
            // follows sin(p)*7°.
            float plant = Math.abs(class_3532.method_15362(p));
            poseStack.method_46416(0.0F, -0.09F * plant * amount, 0.0F);
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(
                    class_3532.method_15374(p) * 7.0F * amount));
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(
                    -(4.0F + 3.0F * plant) * amount));
        } else if (entity.limp && entity.scriptedWalk) {
            // Limp: dip and lean further when the bad leg takes the step.
            float amount = class_3532.method_16439(partialTick, entity.walkAmountO,
                    entity.walkAmount);
            float p = class_3532.method_16439(partialTick, entity.walkPosO, entity.walkPos) * 0.6662F;
            float s = class_3532.method_15374(p);
            // The square root raises small values, so the dip builds early in each half-step:
            // s=-0.25 gives onBad 0.5. The bad step sinks 0.09 and rolls -12°, against 0.035 and
            // +6° for the good step.
            float onBad = (float) Math.sqrt(Math.max(0.0F, -s));
            float onGood = (float) Math.sqrt(Math.max(0.0F, s));
            poseStack.method_46416(0.0F, -(0.035F * onGood + 0.09F * onBad) * amount, 0.0F);
            poseStack.method_22907(class_7833.field_40718.rotationDegrees(
                    (6.0F * onGood - 12.0F * onBad) * amount));
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(
                    -(5.0F + 4.0F * onBad) * amount));
        }

        // Tip the whole model over as he falls, after every other motion is applied.
        float fallen = class_3532.method_16439(partialTick, entity.fallenO, entity.fallen);
        // Applied after the gait transforms, so the fall tips the model in whatever stance it has.
        // At fallen 1 it lifts 0.20 and rotates a full 90°.
        if (fallen > 0.0F) {
            poseStack.method_46416(0.0F, 0.20F * fallen, 0.0F);
            poseStack.method_22907(class_7833.field_40714.rotationDegrees(90.0F * fallen));
        }
    }

    /**
     * Every entity uses the same body texture, whatever its state.
     */
    @Override
    public class_2960 method_3931(UnknownEntity entity) {
        return HunterSkin.BODY;
    }
}
