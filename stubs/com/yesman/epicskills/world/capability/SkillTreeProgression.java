/*
 * The constructor calls reload, so nodes exist as soon as the object is built. reload looks each
 * parent up among nodes already placed, so a tree lists parents before children. canUnlockNode
 * checks the node's state, then the points it is passed, and can message the player.
 * deallocateAbilityPoints credits the AbilityPoints given to the constructor instead.
 */
package com.yesman.epicskills.world.capability;

import com.yesman.epicskills.skilltree.SkillTree;
import com.yesman.epicskills.skilltree.SkillTreeEntry;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.skill.Skill;

/**
 * Stand-in for Epic Skills' SkillTreeProgression: one player's node states in each skill tree, the
 * unlock check and the ability point refund.
 */
public class SkillTreeProgression {
    private Player player;
    private final AbilityPoints abilityPoints;
    private final List<Holder.Reference<SkillTree>> trees;
    private final Map<Holder<SkillTree>, Map<Skill, TreeNode>> nodes = new LinkedHashMap<>();

    public SkillTreeProgression(Player player, AbilityPoints abilityPoints, List<Holder.Reference<SkillTree>> trees) {
        this.player = player;
        this.abilityPoints = abilityPoints;
        this.trees = trees;
        reload(true);
    }

    public TreeNode node(Holder<SkillTree> skillTree, Skill skill) {
        return nodes.getOrDefault(skillTree, Map.of()).get(skill);
    }

    /**
     * Roots are unlockable, and a node is unlockable once its parent is unlocked. Unlocked nodes
     * stay unlocked unless clearCurrentTree is set.
     */
    public void reload(boolean clearCurrentTree) {
        for (Holder.Reference<SkillTree> tree : trees) {
            Map<Skill, TreeNode> previous = nodes.getOrDefault(tree, Map.of());
            Map<Skill, TreeNode> states = new LinkedHashMap<>();
            for (SkillTreeEntry.Node info : tree.value().nodes()) {
                TreeNode before = previous.get(info.skill());
                TreeNode parent = states.get(info.parent());
                NodeState state;
                if (!clearCurrentTree && before != null && before.nodeState() == NodeState.UNLOCKED) {
                    state = NodeState.UNLOCKED;
                } else if (info.parent() == null || parent != null && parent.nodeState() == NodeState.UNLOCKED) {
                    state = NodeState.UNLOCKABLE;
                } else {
                    state = NodeState.LOCKED;
                }
                states.put(info.skill(), new TreeNode(info, state));
            }
            nodes.put(tree, states);
        }
    }

    /**
     * Gives back the cost of every unlocked node and locks all but the roots again.
     */
    public void deallocateAbilityPoints(boolean hard) {
        for (Map<Skill, TreeNode> states : nodes.values()) {
            for (TreeNode node : states.values()) {
                if (node.nodeState() == NodeState.UNLOCKED) {
                    abilityPoints.setAbilityPoints(abilityPoints.getAbilityPoints() + node.nodeInfo().requiredAbilityPoints());
                }
                node.setNodeState(node.nodeInfo().parent() == null ? NodeState.UNLOCKABLE : NodeState.LOCKED, false, false);
            }
        }
    }

    public boolean canUnlockNode(Holder.Reference<SkillTree> skillTree, Skill skill, AbilityPoints abilityPoints, boolean displayMessage) {
        TreeNode node = node(skillTree, skill);
        if (node == null || node.nodeState() != NodeState.UNLOCKABLE) {
            return false;
        }
        if (abilityPoints.getAbilityPoints() < node.nodeInfo().requiredAbilityPoints()) {
            if (displayMessage) {
                player.displayClientMessage(Component.literal("Not enough ability points: "
                        + node.nodeInfo().requiredAbilityPoints() + " needed"), false);
            }
            return false;
        }
        return true;
    }

    public enum NodeState {
        LOCKED, UNLOCKABLE, UNLOCKED
    }

    public static final class TreeNode {
        private final SkillTreeEntry.Node info;
        private NodeState state;

        TreeNode(SkillTreeEntry.Node info, NodeState state) {
            this.info = info;
            this.state = state;
        }

        public NodeState nodeState() {
            return state;
        }

        public SkillTreeEntry.Node nodeInfo() {
            return info;
        }

        public void setNodeState(NodeState state, boolean sync, boolean propagate) {
            this.state = state;
        }
    }
}
