package dev.lorveria;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yesman.epicskills.skilltree.SkillTree;
import com.yesman.epicskills.skilltree.SkillTreeEntry;

import dev.lorveria.config.ProgressionConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.RegistryManager;

import tn.nightbeam.ras.network.RpgAttributeSystemModVariables;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;

/**
 * Shared test setup: registered skills, one skill tree, RAS stats and config file edits in the
 * working directory the launcher loaded the mod in.
 */
final class TestGame {
    static final Path CONFIG = Path.of("config", "ras_epicfight_progression.json");
    static final Skill STEP = register("epicfight:step");
    static final Skill GUARD = register("epicfight:guard");
    /** STEP is a root costing 2 and GUARD follows it costing 3. */
    static final Holder.Reference<SkillTree> TREE = new Holder.Reference<>(new SkillTree(List.of(
            new SkillTreeEntry.Node(STEP, null, 2), new SkillTreeEntry.Node(GUARD, STEP, 3))));

    /** Far from the clock, so no written file shares a modification time with one of these. */
    private static long stamp = 1_000_000_000_000L;

    private TestGame() {
    }

    private static Skill register(String id) {
        Skill skill = new Skill();
        RegistryManager.ACTIVE.<Skill>getRegistry(SkillManager.SKILL_REGISTRY_KEY).register(id, skill);
        return skill;
    }

    static <T extends Player> T stats(T player, double level, double agility) {
        var variables = player.getCapability(RpgAttributeSystemModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        variables.Level = level;
        variables.attributes.put("attribute_5", agility);
        return player;
    }

    /** Writes the default config with the edit applied; the next get() loads it. */
    static void config(Consumer<JsonObject> edit) throws Exception {
        Files.deleteIfExists(CONFIG);
        ProgressionConfig.get();
        JsonObject json = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        edit.accept(json);
        write(json.toString());
    }

    static JsonObject section(JsonObject json, String... path) {
        for (String name : path) {
            json = json.getAsJsonObject(name);
        }
        return json;
    }

    /** Writes the config file with a modification time of its own. */
    static void write(String text) throws Exception {
        Files.writeString(CONFIG, text);
        stamp += 1000;
        Files.setLastModifiedTime(CONFIG, FileTime.fromMillis(stamp));
    }

    interface Action {
        void run() throws Exception;
    }

    /** Returns what the action printed to standard output and standard error. */
    static String output(Action action) throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(bytes, true);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return bytes.toString();
    }
}
