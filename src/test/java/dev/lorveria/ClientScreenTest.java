/*
 * Checks the client widgets and the skill info screen under different config files, with the mod's
 * changes in effect. Each step first rewrites the config through TestGame.config, and the widgets
 * go by the current file when they draw. The same button object is drawn again after a config
 * change, and its output follows the new file. The helpers put a LocalPlayer into the Minecraft
 * singleton, and the experience meter and the convert check read the level from that player.
 */
package dev.lorveria;

import static dev.lorveria.TestGame.STEP;
import static dev.lorveria.TestGame.TREE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.yesman.epicskills.client.gui.screen.SkillInfoScreen;
import com.yesman.epicskills.client.gui.screen.SkillTreeScreen;
import com.yesman.epicskills.world.capability.AbilityPoints;
import com.yesman.epicskills.world.capability.SkillTreeProgression;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class ClientScreenTest {
    /**
     * Draws into a fresh GuiGraphics at mouse 0,0 with partial ticks 0, so the list holds only
     * this widget's text. An empty list means the widget drew nothing.
     */
    private static List<String> drawn(AbstractWidget widget) {
        GuiGraphics graphics = new GuiGraphics();
        widget.renderWidget(graphics, 0, 0, 0);
        return graphics.drawn();
    }

    /**
     * Replaces the client singleton's player on every call, so any widget built earlier now reads
     * the new player's experience level.
     */
    private static AbilityPoints clientPoints(int experienceLevel, int amount) {
        LocalPlayer player = new LocalPlayer();
        player.experienceLevel = experienceLevel;
        Minecraft.getInstance().player = player;
        AbilityPoints points = new AbilityPoints(player);
        points.setAbilityPoints(amount);
        return points;
    }

    @Test
    void abilityPointMeterHidesWhileAbilityPointsAreOff() throws Exception {
        // The default config shows the meter, so it draws the 7 points set through clientPoints.
        TestGame.config(json -> { });
        assertEquals(List.of("Ability Points: 7"), drawn(new SkillTreeScreen.AbilityPointsMeter(clientPoints(0, 7))));

        // With ability_points.enabled false the meter draws nothing, even with 7 points stored.
        TestGame.config(json -> TestGame.section(json, "ability_points").addProperty("enabled", false));
        assertEquals(List.of(), drawn(new SkillTreeScreen.AbilityPointsMeter(clientPoints(0, 7))));
    }

    @Test
    void xpWidgetsAreDisabledAndHidden() throws Exception {
        // By default both xp widgets are hidden and conversion is off. A level of 4 still gives
        // canConvert false, and convert leaves the points at 0.
        TestGame.config(json -> { });
        AbilityPoints points = clientPoints(4, 0);
        var button = new SkillTreeScreen.ExpToAbilityPointConverstionButton(points);
        assertFalse(button.canConvert());
        button.convert();
        assertEquals(0, points.getAbilityPoints());
        assertEquals(List.of(), drawn(button));
        assertEquals(List.of(), drawn(new SkillTreeScreen.ExperienceMeter()));

        // Only hiding is turned off here, so the button draws while conversion stays disabled.
        TestGame.config(json -> json.addProperty("hide_xp_widgets", false));
        assertEquals(List.of("Convert"), drawn(button));

        // The config is rebuilt from defaults, so hide_xp_widgets is back on. Even so, both
        // widgets draw once conversion is enabled.
        TestGame.config(json -> json.addProperty("disable_xp_conversion", false));
        assertTrue(button.canConvert());
        button.convert();
        // All 4 levels become 4 points and the level drops to 0, which the experience meter then
        // shows.
        assertEquals(4, points.getAbilityPoints());
        assertEquals(List.of("Convert"), drawn(button));
        assertEquals(List.of("Experience Level: 0"), drawn(new SkillTreeScreen.ExperienceMeter()));
    }

    @Test
    void skillInfoScreenShowsCostAndRequirements() throws Exception {
        // Raises epicfight:step's cost from the tree's 2 to 6. The default requirement for step is
        // level 3 and agility 0.11, as the tooltip below shows.
        TestGame.config(json -> TestGame.section(json, "skill_requirements", "epicfight:step").addProperty("ability_point_cost", 6));
        AbilityPoints points = clientPoints(0, 10);
        // Level 2 is below the required 3, agility 0.2 meets 0.11, and 10 points meet the cost of
        // 6. This gives red, green and green in the order the lines appear.
        TestGame.stats(Minecraft.getInstance().player, 2, 0.2);
        SkillInfoScreen screen = screen(points);

        assertEquals("Cost: 6", screen.getCostLabel());
        // The button stays inactive even though 10 points cover the cost, because the level
        // requirement fails.
        assertFalse(screen.getActionButton().active);
        Component tooltip = screen.getActionButton().getTooltip().message();
        assertEquals("Requirements\nLevel: 3 (current 2)\nAgility: 0.11 (current 0.2)\nAbility Points: 6 (current 10)",
                tooltip.getString());
        // The header keeps white, and each sibling is one requirement line coloured by whether it
        // is met.
        assertEquals(ChatFormatting.WHITE, tooltip.getStyle());
        assertEquals(List.of(ChatFormatting.DARK_RED, ChatFormatting.GREEN, ChatFormatting.GREEN),
                tooltip.getSiblings().stream().map(Component::getStyle).toList());

        TestGame.stats(Minecraft.getInstance().player, 3, 0.2);
        // A new screen is needed because the button's active flag is worked out in init.
        assertTrue(screen(points).getActionButton().active);

        // With requirement tooltips off, the button is active at level 2 and has no tooltip at
        // all.
        TestGame.config(json -> json.addProperty("show_requirement_tooltips", false));
        TestGame.stats(Minecraft.getInstance().player, 2, 0.2);
        screen = screen(points);
        assertTrue(screen.getActionButton().active);
        assertNull(screen.getActionButton().getTooltip());
    }

    /**
     * Builds a new progression each time, so node states reflect the current config; STEP is a
     * root and starts UNLOCKABLE. init must run before the label and button getters return
     * anything.
     */
    private static SkillInfoScreen screen(AbilityPoints points) {
        SkillTreeProgression progression = new SkillTreeProgression(Minecraft.getInstance().player, points, List.of(TREE));
        SkillInfoScreen screen = new SkillInfoScreen(progression.node(TREE, STEP), points);
        screen.init();
        return screen;
    }
}
