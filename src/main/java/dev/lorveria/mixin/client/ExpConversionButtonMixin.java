/*
 * Disables the experience-to-ability-point conversion button on the skill tree screen while XP
 * conversion is turned off: canConvert reports false and convert returns before doing anything.
 */
package dev.lorveria.mixin.client;

import dev.lorveria.config.ProgressionConfig;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.yesman.epicskills.client.gui.screen.SkillTreeScreen$ExpToAbilityPointConverstionButton", remap = false)
public abstract class ExpConversionButtonMixin {
    /**
     * Forcing false at the head skips the original availability check entirely.
     */
    @Inject(method = "canConvert", at = @At("HEAD"), cancellable = true, remap = false)
    private void lorveria$canConvert(CallbackInfoReturnable<Boolean> cir) {
        if (ProgressionConfig.shouldDisableXpConversion()) cir.setReturnValue(false);
    }

    @Inject(method = "convert", at = @At("HEAD"), cancellable = true, remap = false)
    private void lorveria$convert(CallbackInfo ci) {
        if (ProgressionConfig.shouldDisableXpConversion()) ci.cancel();
    }

    /**
     * Hiding needs both conversion disabled and hide_xp_widgets set; with conversion disabled
     * alone the button is still drawn but cannot convert.
     */
    @Inject(method = {"renderWidget", "m_87963_"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void lorveria$render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        ProgressionConfig.Data data = ProgressionConfig.get();
        if (ProgressionConfig.shouldDisableXpConversion() && data.hide_xp_widgets) ci.cancel();
    }
}
