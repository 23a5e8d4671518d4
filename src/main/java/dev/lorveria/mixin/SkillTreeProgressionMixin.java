/*
 * Adjusts skill tree progression in three ways. Starter skills are made available again after a
 * reload or a point reset. Configured unlock requirements can veto a node before the original
 * checks run. Each ability point cost read while unlocking or refunding is replaced by the
 * configured effective cost, and because refund and unlock share that substitution, a reset
 * returns what unlocking spent. The shadowed player is the progression's owner and feeds the
 * requirement check.
 */
package dev.lorveria.mixin;

import com.yesman.epicskills.skilltree.SkillTree;
import com.yesman.epicskills.skilltree.SkillTreeEntry;
import com.yesman.epicskills.world.capability.AbilityPoints;

import dev.lorveria.compat.MinecraftCompat;
import dev.lorveria.compat.SkillIdResolver;
import dev.lorveria.compat.StarterSkillSupport;
import dev.lorveria.config.ProgressionConfig;
import dev.lorveria.requirements.RequirementEngine;
import dev.lorveria.requirements.RequirementResult;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.Skill;

@Mixin(targets = "com.yesman.epicskills.world.capability.SkillTreeProgression", remap = false)
public abstract class SkillTreeProgressionMixin {
    @Shadow(remap = false)
    private Player player;

    /**
     * Runs at the end of reload so starter skills are applied to the rebuilt tree; require = 1
     * makes mixin application fail if this hook cannot be placed.
     */
    @Inject(method = "reload", at = @At("TAIL"), remap = false, require = 1)
    private void lorveria$starterSkillsAfterReload(boolean clearCurrentTree, CallbackInfo ci) {
        StarterSkillSupport.makeAvailable(this);
    }

    @Inject(method = "deallocateAbilityPoints", at = @At("TAIL"), remap = false, require = 1)
    private void lorveria$starterSkillsAfterReset(boolean hard, CallbackInfo ci) {
        StarterSkillSupport.makeAvailable(this);
    }

    @Inject(method = "canUnlockNode(Lnet/minecraft/core/Holder$Reference;Lyesman/epicfight/skill/Skill;Lcom/yesman/epicskills/world/capability/AbilityPoints;Z)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void lorveria$requirements(Holder.Reference<SkillTree> skillTree, Skill skill, AbilityPoints abilityPoints, boolean displayMessage, CallbackInfoReturnable<Boolean> cir) {
        // Without a player or skill the hook does nothing and the original unlock logic decides.
        if (player == null || skill == null) return;
        String id = SkillIdResolver.resolve(skill);

        RequirementResult result = RequirementEngine.check(player, id);
        // A skill with no configured requirement, or one whose requirement is met, falls through
        // to the original checks, which still apply the point cost.
        if (result.configured() && !result.met()) {
            // Feedback is sent only when the caller asked for messages and the player is not the
            // client-side instance.
            if (displayMessage && !MinecraftCompat.isClientPlayer(player)) {
                MinecraftCompat.displayMessage(player, result.feedback());
            }
            cir.setReturnValue(false);
        }
    }

    /**
     * require = 2 means at least two requiredAbilityPoints calls inside canUnlockNode must be
     * rewritten, each returning the effective cost for the node's skill id.
     */
    @Redirect(method = "canUnlockNode(Lnet/minecraft/core/Holder$Reference;Lyesman/epicfight/skill/Skill;Lcom/yesman/epicskills/world/capability/AbilityPoints;Z)Z", at = @At(value = "INVOKE", target = "Lcom/yesman/epicskills/skilltree/SkillTreeEntry$Node;requiredAbilityPoints()I"), remap = false, require = 2)
    private int lorveria$unlockAbilityPointCost(SkillTreeEntry.Node node) {
        int cost = node.requiredAbilityPoints();
        return ProgressionConfig.effectiveAbilityPointCost(SkillIdResolver.resolve(node.skill()), cost);
    }

    @Redirect(method = "deallocateAbilityPoints", at = @At(value = "INVOKE", target = "Lcom/yesman/epicskills/skilltree/SkillTreeEntry$Node;requiredAbilityPoints()I"), remap = false, require = 1)
    private int lorveria$refundAbilityPointCost(SkillTreeEntry.Node node) {
        int cost = node.requiredAbilityPoints();
        return ProgressionConfig.effectiveAbilityPointCost(SkillIdResolver.resolve(node.skill()), cost);
    }
}
