/*
 * Checks that constructing the mod prints its load line and writes a default config. It also
 * checks that AbilityPoints only converts experience when disable_xp_conversion is off and ability
 * points are enabled.
 */
package dev.lorveria;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yesman.epicskills.world.capability.AbilityPoints;

import java.nio.file.Files;

import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loadingWritesTheDefaultConfig() throws Exception {
        // The file is deleted so the constructor has to write it. The defaults are version 3, four
        // skill requirement entries and conversion disabled.
        Files.deleteIfExists(TestGame.CONFIG);
        String printed = TestGame.output(RasEpicFightProgression::new);

        assertTrue(printed.contains("[RAS x Epic Fight Progression] Loaded."), printed);
        JsonObject json = JsonParser.parseString(Files.readString(TestGame.CONFIG)).getAsJsonObject();
        assertEquals(3, json.get("config_version").getAsInt());
        assertEquals(4, json.getAsJsonObject("skill_requirements").size());
        assertTrue(json.get("disable_xp_conversion").getAsBoolean());
    }

    @Test
    void xpConversionFollowsTheConfig() throws Exception {
        TestGame.config(json -> { });
        assertConverts(false);

        TestGame.config(json -> json.addProperty("disable_xp_conversion", false));
        assertConverts(true);

        // Conversion is enabled but ability points are off, so nothing converts.
        TestGame.config(json -> {
            json.addProperty("disable_xp_conversion", false);
            TestGame.section(json, "ability_points").addProperty("enabled", false);
        });
        assertConverts(false);
    }

    /**
     * A player at level 4 either moves all 4 levels into 4 points, or both values stay where they
     * were.
     */
    private static void assertConverts(boolean expected) {
        Player player = new Player();
        player.experienceLevel = 4;
        AbilityPoints points = new AbilityPoints(player);

        assertEquals(expected, points.convertExpToAbilityPoints());
        assertEquals(expected ? 0 : 4, player.experienceLevel);
        assertEquals(expected ? 4 : 0, points.getAbilityPoints());
    }
}
