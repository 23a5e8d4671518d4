/*
 * Skips rendering the skill tree screen's experience meter under the same rule as the conversion
 * button: only when XP conversion is disabled and hide_xp_widgets is set; otherwise the meter
 * renders normally.
 */
package dev.lorveria.mixin.client;

import dev.lorveria.config.ProgressionConfig;

import net.minecraft.client.gui.GuiGraphics;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.yesman.epicskills.client.gui.screen.SkillTreeScreen$ExperienceMeter", remap = false)
public abstract class ExperienceMeterMixin {
    @Inject(method = {"renderWidget", "m_87963_"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void lorveria$render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks, CallbackInfo ci) {
        ProgressionConfig.Data data = ProgressionConfig.get();
        if (ProgressionConfig.shouldDisableXpConversion() && data.hide_xp_widgets) ci.cancel();
    }
}
