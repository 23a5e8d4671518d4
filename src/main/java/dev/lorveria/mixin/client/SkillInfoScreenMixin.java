/*
 * Adapts the skill info screen to the configured progression rules. During init each ability point
 * cost read is replaced by the effective cost. After init the action button gets a requirement
 * tooltip and is deactivated while requirements are unmet. Screen internals are read through
 * SkillInfoReflection.
 */
package dev.lorveria.mixin.client;

import com.yesman.epicskills.skilltree.SkillTreeEntry;

import dev.lorveria.client.SkillInfoReflection;
import dev.lorveria.compat.ClientWidgetCompat;
import dev.lorveria.compat.MinecraftCompat;
import dev.lorveria.compat.SkillIdResolver;
import dev.lorveria.config.ProgressionConfig;
import dev.lorveria.requirements.RequirementEngine;
import dev.lorveria.requirements.RequirementResult;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.skill.Skill;

@Mixin(targets = "com.yesman.epicskills.client.gui.screen.SkillInfoScreen", remap = false)
public abstract class SkillInfoScreenMixin {
    /**
     * require = 2: init must contain at least two cost reads, and each is rewritten so the screen
     * shows the cost canUnlockNode will charge.
     */
    @Redirect(method = {"init", "m_7856_"}, at = @At(value = "INVOKE", target = "Lcom/yesman/epicskills/skilltree/SkillTreeEntry$Node;requiredAbilityPoints()I"), remap = false, require = 2)
    private int lorveria$displayAbilityPointCost(SkillTreeEntry.Node node) {
        int cost = node.requiredAbilityPoints();
        return ProgressionConfig.effectiveAbilityPointCost(SkillIdResolver.resolve(node.skill()), cost);
    }

    @Inject(method = {"init", "m_7856_"}, at = @At("TAIL"), remap = false, require = 1)
    private void lorveria$requirements(CallbackInfo ci) {
        ProgressionConfig.Data data = ProgressionConfig.get();
        // Each early return leaves the screen as init built it: tooltips off, node not unlockable,
        // no skill or button, no requirement configured for this id, or no client player.
        if (!data.show_requirement_tooltips) return;
        if (!SkillInfoReflection.isUnlockable(this)) return;
        Skill skill = SkillInfoReflection.skill(this);
        Object button = SkillInfoReflection.actionButton(this);
        if (skill == null || button == null) return;
        String id = SkillIdResolver.resolve(skill);
        if (ProgressionConfig.requirementFor(id) == null) return;
        Player player = MinecraftCompat.clientPlayer();
        if (player == null) return;
        RequirementResult result = RequirementEngine.check(player, id);
        RequirementResult tooltip = result;
        if (data.ability_points != null && data.ability_points.enabled && data.ability_points.show_in_requirements_tooltip) {
            // For an effective cost of 3 with 2 points held, this adds "Ability Points: 3 (current
            // 2)" marked unmet; a cost of 0 adds no line.
            int cost = ProgressionConfig.effectiveAbilityPointCost(id, SkillInfoReflection.originalAbilityPointCost(this));
            if (cost > 0) {
                int current = SkillInfoReflection.currentAbilityPoints(this);
                tooltip = tooltip.withLine("Ability Points: " + cost + " (current " + current + ")", current >= cost);
            }
        }
        // Only the requirement result deactivates the button; the ability point line changes just
        // the tooltip.
        if (!result.met()) ClientWidgetCompat.setActive(button, false);
        if (tooltip.configured()) ClientWidgetCompat.setRequirementTooltip(button, tooltip);
    }
}
