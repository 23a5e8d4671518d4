/*
 * The Unlock button's active flag is decided once in init, and the getters return null until init
 * runs.
 */
package com.yesman.epicskills.client.gui.screen;

import com.yesman.epicskills.skilltree.SkillTreeEntry;
import com.yesman.epicskills.world.capability.AbilityPoints;
import com.yesman.epicskills.world.capability.SkillTreeProgression;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Epic Skills' skill info screen: one node's cost label and its unlock button.
 */
public class SkillInfoScreen extends Screen {
    private final SkillTreeProgression.TreeNode node;
    private final AbilityPoints abilityPoints;
    private String costLabel;
    private Button actionButton;

    public SkillInfoScreen(SkillTreeProgression.TreeNode node, AbilityPoints abilityPoints) {
        this.node = node;
        this.abilityPoints = abilityPoints;
    }

    @Override
    public void init() {
        SkillTreeEntry.Node info = node.nodeInfo();
        costLabel = "Cost: " + info.requiredAbilityPoints();
        actionButton = new Button(Component.literal("Unlock"));
        actionButton.active = node.nodeState() == SkillTreeProgression.NodeState.UNLOCKABLE
                && abilityPoints.getAbilityPoints() >= info.requiredAbilityPoints();
    }

    public String getCostLabel() {
        return costLabel;
    }

    public Button getActionButton() {
        return actionButton;
    }
}
