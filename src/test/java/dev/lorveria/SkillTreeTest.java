/*
 * Tests the server-side unlock check and the refund as the mod changes them. Covered are RAS level
 * and attribute requirements, configured costs, creative bypass, starter skills, and the
 * requirement and alias lookup rules. TestGame's tree has STEP as a root costing 2 and GUARD under
 * it costing 3. By default step needs level 3 and agility 0.11. Player messages are collected on
 * the ServerPlayer so the tests can check what was shown.
 */
package dev.lorveria;

import static dev.lorveria.TestGame.GUARD;
import static dev.lorveria.TestGame.STEP;
import static dev.lorveria.TestGame.TREE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yesman.epicskills.world.capability.AbilityPoints;
import com.yesman.epicskills.world.capability.SkillTreeProgression;
import com.yesman.epicskills.world.capability.SkillTreeProgression.NodeState;

import dev.lorveria.config.ProgressionConfig;
import dev.lorveria.requirements.RequirementResult;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class SkillTreeTest {
    /**
     * Each call ties the points to a throwaway player, so points passed to canUnlockNode stay
     * apart from the progression's own.
     */
    private static AbilityPoints points(int amount) {
        AbilityPoints points = new AbilityPoints(new ServerPlayer(false));
        points.setAbilityPoints(amount);
        return points;
    }

    /**
     * The progression's own points start at 0. canUnlockNode checks the points it is given, while
     * the refund credits these.
     */
    private static SkillTreeProgression progression(ServerPlayer player) {
        return new SkillTreeProgression(player, points(0), List.of(TREE));
    }

    /**
     * Replaces the whole starter_skills array with the given ids.
     */
    private static void starters(JsonObject json, String... ids) {
        JsonArray array = new JsonArray();
        for (String id : ids) {
            array.add(id);
        }
        json.add("starter_skills", array);
    }

    @Test
    void unlockingIsGatedByRasLevelAndAttributes() throws Exception {
        TestGame.config(json -> { });
        ServerPlayer player = TestGame.stats(new ServerPlayer(false), 3, 0.05);
        SkillTreeProgression progression = progression(player);

        // Level 3 passes but agility 0.05 < 0.11 fails. Without displayMessage nothing is sent.
        // With it, one message lists only the failed line.
        assertFalse(progression.canUnlockNode(TREE, STEP, points(10), false));
        assertTrue(player.messages().isEmpty());
        assertFalse(progression.canUnlockNode(TREE, STEP, points(10), true));
        assertEquals(List.of("Requirements not met:\nAgility: 0.11 (current 0.05)"), player.messages());

        // With agility 0.2 the requirements pass, so the cost decides: 10 points cover the 2, and
        // 1 does not.
        TestGame.stats(player, 3, 0.2);
        assertTrue(progression.canUnlockNode(TREE, STEP, points(10), true));
        assertFalse(progression.canUnlockNode(TREE, STEP, points(1), false));

        // The creative player passes without any stats set while creative_bypass is at its
        // default. Turning creative_bypass off refuses it.
        ServerPlayer creative = new ServerPlayer(true);
        assertTrue(progression(creative).canUnlockNode(TREE, STEP, points(10), true));
        TestGame.config(json -> json.addProperty("creative_bypass", false));
        assertFalse(progression(creative).canUnlockNode(TREE, STEP, points(10), false));
    }

    @Test
    void abilityPointCostIsTheEffectiveCost() throws Exception {
        // The configured 6 replaces the tree's cost of 2. That makes 5 points too few, gives the
        // "6 needed" message, and lets exactly 6 pass.
        TestGame.config(json -> TestGame.section(json, "skill_requirements", "epicfight:step").addProperty("ability_point_cost", 6));
        ServerPlayer player = TestGame.stats(new ServerPlayer(false), 3, 0.2);
        SkillTreeProgression progression = progression(player);
        assertFalse(progression.canUnlockNode(TREE, STEP, points(5), true));
        assertEquals(List.of("Not enough ability points: 6 needed"), player.messages());
        assertTrue(progression.canUnlockNode(TREE, STEP, points(6), false));

        // Both nodes are set to unlocked directly, and the refund goes to the progression's own
        // points. Step gives back its configured 6 and guard its tree cost of 3, for 9.
        AbilityPoints refunded = points(0);
        SkillTreeProgression unlocked = new SkillTreeProgression(player, refunded, List.of(TREE));
        unlocked.node(TREE, STEP).setNodeState(NodeState.UNLOCKED, false, false);
        unlocked.node(TREE, GUARD).setNodeState(NodeState.UNLOCKED, false, false);
        unlocked.deallocateAbilityPoints(false);
        assertEquals(6 + 3, refunded.getAbilityPoints());

        // As a starter skill, step unlocks with 0 points despite its configured cost of 6.
        TestGame.config(json -> {
            TestGame.section(json, "skill_requirements", "epicfight:step").addProperty("ability_point_cost", 6);
            starters(json, "epicfight:step");
        });
        assertTrue(progression(new ServerPlayer(false)).canUnlockNode(TREE, STEP, points(0), false));

        // With ability points disabled, the earlier progression accepts 0 points against step's
        // default cost of 2.
        TestGame.config(json -> TestGame.section(json, "ability_points").addProperty("enabled", false));
        assertTrue(progression.canUnlockNode(TREE, STEP, points(0), false));
    }

    @Test
    void starterSkillsBecomeUnlockable() throws Exception {
        // GUARD is a child of the still-locked STEP, yet its mixed-case starter entry makes it
        // unlockable.
        TestGame.config(json -> starters(json, "EpicFight:Guard", "epicfight:step"));
        SkillTreeProgression progression = progression(new ServerPlayer(false));
        assertEquals(NodeState.UNLOCKABLE, progression.node(TREE, GUARD).nodeState());

        progression.node(TREE, STEP).setNodeState(NodeState.UNLOCKED, false, false);
        // A soft reload keeps STEP's unlocked state.
        progression.reload(false);
        assertEquals(NodeState.UNLOCKED, progression.node(TREE, STEP).nodeState());

        // The plain refund code would lock GUARD again as a non-root. It ends up UNLOCKABLE, so
        // starter status is applied again after a hard deallocation.
        progression.deallocateAbilityPoints(true);
        assertEquals(NodeState.UNLOCKABLE, progression.node(TREE, GUARD).nodeState());

        // An id for a missing skill is accepted without error. GUARD is no longer a starter, and
        // the hard reload clears STEP, so GUARD is locked.
        TestGame.config(json -> starters(json, "your_addon:missing"));
        progression.reload(true);
        assertEquals(NodeState.LOCKED, progression.node(TREE, GUARD).nodeState());
    }

    @Test
    void requirementRules() throws Exception {
        // feedback puts only the failed line under the "Requirements not met:" header, and a
        // passed line is left out.
        RequirementResult unmet = new RequirementResult(true, false, List.of(
                new RequirementResult.RequirementLine("Level: 3 (current 5)", true),
                new RequirementResult.RequirementLine("Agility: 1 (current 0)", false)));
        assertEquals("Requirements not met:\nAgility: 1 (current 0)", unmet.feedback());
        assertEquals("", RequirementResult.none().feedback());
        // Adding one failed line to none() makes the result configured and not met.
        RequirementResult line = RequirementResult.none().withLine("Ability Points: 2 (current 1)", false);
        assertTrue(line.configured());
        assertFalse(line.met());

        // Adds "Mod:Upper" with parrying's level 8 and "mod:upper" with step's level 3, plus a
        // mixed-case user alias.
        TestGame.config(json -> {
            JsonObject requirements = TestGame.section(json, "skill_requirements");
            requirements.add("Mod:Upper", requirements.get("epicfight:parrying"));
            requirements.add("mod:upper", requirements.get("epicfight:step"));
            TestGame.section(json, "attribute_aliases").addProperty("Dex-Bonus", "Attribute_9");
        });
        // An exact key wins, so the two spellings give 8 and 3. "MOD:UPPER" has no exact entry and
        // resolves to 8, while an unknown id gives null.
        assertEquals(8, ProgressionConfig.requirementFor("Mod:Upper").ras_level);
        assertEquals(3, ProgressionConfig.requirementFor("mod:upper").ras_level);
        assertEquals(8, ProgressionConfig.requirementFor("MOD:UPPER").ras_level);
        assertNull(ProgressionConfig.requirementFor("mod:other"));

        // Attribute ids are trimmed, lower-cased and have "-" read as "_". Display names and the
        // user alias map through the table, and the alias target comes back lower-cased. An
        // unknown name comes back trimmed with its case kept.
        assertEquals("attribute_3", ProgressionConfig.resolveAttributeId(" Attribute-3 "));
        assertEquals("attribute_5", ProgressionConfig.resolveAttributeId("Agility"));
        assertEquals("attribute_2", ProgressionConfig.resolveAttributeId("attack power"));
        assertEquals("attribute_9", ProgressionConfig.resolveAttributeId("dex bonus"));
        assertEquals("Unknown Stat", ProgressionConfig.resolveAttributeId(" Unknown Stat "));
    }
}
