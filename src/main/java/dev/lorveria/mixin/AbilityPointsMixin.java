/*
 * Hooks the head of the target's convertExpToAbilityPoints. When ProgressionConfig reports XP
 * conversion disabled, it forces a false result so the original conversion body never runs;
 * otherwise the original method proceeds unchanged.
 */
package dev.lorveria.mixin;

import dev.lorveria.config.ProgressionConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.yesman.epicskills.world.capability.AbilityPoints", remap = false)
public abstract class AbilityPointsMixin {
    @Inject(method = "convertExpToAbilityPoints", at = @At("HEAD"), cancellable = true, remap = false)
    private void lorveria$disableXp(CallbackInfoReturnable<Boolean> cir) {
        if (ProgressionConfig.shouldDisableXpConversion()) {
            cir.setReturnValue(false);
        }
    }
}
