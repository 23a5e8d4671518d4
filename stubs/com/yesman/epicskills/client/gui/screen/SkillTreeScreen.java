/*
 * Every widget draws plain text into the GuiGraphics it is given. The button reads the client
 * player's level and passes conversion to AbilityPoints.
 */
package com.yesman.epicskills.client.gui.screen;

import com.yesman.epicskills.world.capability.AbilityPoints;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for Epic Skills' skill tree screen: the widgets that show ability points and experience
 * and convert one into the other.
 */
public class SkillTreeScreen extends Screen {
    public static class AbilityPointsMeter extends AbstractWidget {
        private final AbilityPoints abilityPoints;

        public AbilityPointsMeter(AbilityPoints abilityPoints) {
            this.abilityPoints = abilityPoints;
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            graphics.drawString("Ability Points: " + abilityPoints.getAbilityPoints());
        }
    }

    public static class ExperienceMeter extends AbstractWidget {
        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            graphics.drawString("Experience Level: " + Minecraft.getInstance().player.experienceLevel);
        }
    }

    public static class ExpToAbilityPointConverstionButton extends AbstractWidget {
        private final AbilityPoints abilityPoints;

        public ExpToAbilityPointConverstionButton(AbilityPoints abilityPoints) {
            this.abilityPoints = abilityPoints;
        }

        public boolean canConvert() {
            return Minecraft.getInstance().player.experienceLevel > 0;
        }

        public void convert() {
            abilityPoints.convertExpToAbilityPoints();
        }

        @Override
        public void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            graphics.drawString("Convert");
        }
    }
}
