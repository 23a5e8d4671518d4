/*
 * Tests how ProgressionConfig handles its file: it reloads after a change, keeps the last good
 * values after a parse error, and recreates a deleted file from defaults. It also migrates older
 * versions behind a backup, cleans up the values it loads and resolves attribute names.
 * TestGame.write stamps every write with its own modification time, so each rewrite counts as a
 * change.
 */
package dev.lorveria;

import static dev.lorveria.TestGame.CONFIG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lorveria.config.ProgressionConfig;
import dev.lorveria.ras.AttributeNames;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void reloadsOnChangeAndKeepsTheLastGoodConfig() throws Exception {
        // hide_xp_widgets is turned off here, so the next checks can tell kept values from
        // defaults.
        TestGame.config(json -> json.addProperty("hide_xp_widgets", false));
        assertFalse(ProgressionConfig.get().hide_xp_widgets);

        // Truncated JSON does not throw. get() prints an error with the mod's prefix and still
        // returns false from the last good load.
        TestGame.write("{ \"hide_xp_widgets\": ");
        String printed = TestGame.output(() -> assertFalse(ProgressionConfig.get().hide_xp_widgets));
        assertTrue(printed.contains("[RAS x Epic Fight Progression] Config error: "), printed);

        // With the file gone, get() falls back to the default, where hide_xp_widgets is on, and
        // writes the file again.
        Files.delete(CONFIG);
        assertTrue(ProgressionConfig.get().hide_xp_widgets);
        assertTrue(Files.exists(CONFIG));
    }

    @Test
    void migratesOlderConfigsAfterBackingThemUp() throws Exception {
        // Each backup name ends in the version it was migrated from. Old backups are removed first
        // so the checks see only this test's files.
        Path legacy = CONFIG.resolveSibling("ras_epicfight_progression.json.bak-vlegacy");
        Path v2 = CONFIG.resolveSibling("ras_epicfight_progression.json.bak-v2");
        Files.deleteIfExists(legacy);
        Files.deleteIfExists(v2);

        // A file without config_version counts as legacy. Migration copies the original text to
        // the .bak-vlegacy file and rewrites the config at version 3. It keeps the file's
        // starter_skills and fills in default aliases such as agility → attribute_5.
        String legacyText = "{\"starter_skills\": [\"epicfight:roll\"]}";
        TestGame.write(legacyText);
        String printed = TestGame.output(ProgressionConfig::get);
        assertTrue(printed.contains("Migrated config legacy -> v3."), printed);
        assertEquals(legacyText, Files.readString(legacy));
        String migrated = Files.readString(CONFIG);
        assertTrue(migrated.contains("\"config_version\": 3"), migrated);
        assertEquals(List.of("epicfight:roll"), ProgressionConfig.get().starter_skills);
        assertEquals("attribute_5", ProgressionConfig.get().attribute_aliases.get("agility"));

        // After another load, the legacy backup must still hold the first file's text rather than
        // this one.
        TestGame.write("{}");
        ProgressionConfig.get();
        assertEquals(legacyText, Files.readString(legacy));

        // A version 2 file gets its own backup, keeps its creative_bypass false and is raised to
        // version 3.
        String v2Text = "{\"config_version\": 2, \"creative_bypass\": false}";
        TestGame.write(v2Text);
        ProgressionConfig.get();
        assertEquals(v2Text, Files.readString(v2));
        assertFalse(ProgressionConfig.get().creative_bypass);
        assertEquals(3, ProgressionConfig.get().config_version);
    }

    @Test
    void sanitizesWhatItLoads() throws Exception {
        // Starter entries are trimmed, blanks and exact duplicates are dropped, and entries that
        // differ only in case are kept. A negative level becomes 0 and a negative cost becomes -1.
        // A NaN attribute and a blank alias are removed, and vitality still maps to attribute_1
        // though the file names no vitality alias.
        TestGame.write("""
                {"config_version": 3,
                 "starter_skills": [" epicfight:roll ", "", "epicfight:roll", "EpicFight:Roll"],
                 "attribute_aliases": {"agility": " "},
                 "skill_requirements": {"mod:skill": {"ras_level": -4, "ability_point_cost": -7,
                     "attributes": {"agility": NaN, "vitality": 2}}}}
                """);
        ProgressionConfig.Data data = ProgressionConfig.get();

        assertEquals(List.of("epicfight:roll", "EpicFight:Roll"), data.starter_skills);
        ProgressionConfig.SkillRequirement requirement = data.skill_requirements.get("mod:skill");
        assertEquals(0, requirement.ras_level);
        assertEquals(-1, requirement.ability_point_cost);
        assertEquals(List.of("vitality"), List.copyOf(requirement.attributes.keySet()));
        assertFalse(data.attribute_aliases.containsKey("agility"));
        assertEquals("attribute_1", data.attribute_aliases.get("vitality"));
    }

    @Test
    void attributeNamesComeFromRasFilesOrTheTable() throws Exception {
        // Adds a config alias speed → attribute_5 next to the RAS file written below.
        TestGame.config(json -> TestGame.section(json, "attribute_aliases").addProperty("speed", "attribute_5"));
        // The RAS attribute file is removed in finally, so later lookups fall back to the built-in
        // name.
        Path file = Path.of("config", "ras", "attributes", "attribute_5.json");
        Files.createDirectories(file.getParent());
        try {
            // The display name loses its § colour code and the trailing " : ". canonicalKey then
            // matches it regardless of case, doubled spaces and a trailing colon, and also matches
            // the config alias "Speed".
            Files.writeString(file, "{\"display_name\": \"§aSwift Feet : \"}");
            assertEquals("Swift Feet", AttributeNames.displayName("attribute_5"));
            assertEquals("attribute_5", AttributeNames.canonicalKey("swift  feet:"));
            assertEquals("attribute_5", AttributeNames.canonicalKey("Speed"));

            // When the RAS file cannot be parsed, the name falls back to the table's "Agility".
            Files.writeString(file, "{\"display_name\": ");
            assertEquals("Agility", AttributeNames.displayName("attribute_5"));
        } finally {
            Files.deleteIfExists(file);
        }
        assertEquals("Agility", AttributeNames.displayName("attribute_5"));
    }
}
