/*
 * Cancels drawing of the skill tree screen's ability points meter whenever ProgressionConfig asks
 * for it to be hidden. Both method names are listed so the hook matches whichever name the runtime
 * class uses, and require = 1 demands at least one match.
 */
package dev.lorveria.mixin.client;

import dev.lorveria.config.ProgressionConfig;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.yesman.epicskills.client.gui.screen.SkillTreeScreen$AbilityPointsMeter", remap = false)
public abstract class AbilityPointsMeterMixin {
    @Inject(method = {"renderWidget", "m_87963_"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void lorveria$hideWhenDisabled(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        if (ProgressionConfig.shouldHideAbilityPointMeter()) ci.cancel();
    }
}
