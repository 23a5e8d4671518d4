package com.yesman.epicskills.skilltree;

import yesman.epicfight.skill.Skill;

/**
 * Stand-in for Epic Skills' SkillTreeEntry: a node is a skill, the skill it follows (null for a
 * root) and its ability point cost.
 */
public final class SkillTreeEntry {
    private SkillTreeEntry() {
    }

    public record Node(Skill skill, Skill parent, int requiredAbilityPoints) {
    }
}
