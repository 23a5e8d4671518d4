package com.yesman.epicskills.skilltree;

import java.util.List;

/**
 * Stand-in for Epic Skills' SkillTree: its nodes, each parent listed before its children.
 */
public record SkillTree(List<SkillTreeEntry.Node> nodes) {
}
