/*
 * Keeps a progression config as a JSON file under the working directory's config folder, holding
 * the parsed copy in memory and parsing again only when the file's modification time changes.
 * get() creates the file from defaults if it is missing. When a stored version is older than the
 * current one, get() backs the file up, sanitizes the data and writes it back. Every public query
 * calls get() first, so any lookup may trigger a reload. On any error the last good data is kept.
 * sanitize fills every missing section so the query helpers work on non-null collections.
 */
package dev.lorveria.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ProgressionConfig {
    /**
     * Files whose config_version is below this are backed up and rewritten, and sanitize stamps
     * every loaded config with this value.
     */
    public static final int CURRENT_CONFIG_VERSION = 3;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Made absolute and normalized so getParent() is non-null when creating the config directory.
     */
    private static final Path PATH = Path.of("config", "ras_epicfight_progression.json").toAbsolutePath().normalize();

    /**
     * Volatile so threads on the lock-free fast path in get() see data published inside the
     * synchronized block; it starts as defaults so get() has something to return even if the first
     * load fails.
     */
    private static volatile Data current = defaults();
    /**
     * No real timestamp equals this value, so the first get() on an existing file always parses
     * it.
     */
    private static volatile long lastModified = Long.MIN_VALUE;

    private ProgressionConfig() {
    }

    /**
     * Runs get() once so the file is created or loaded, and any migration happens, before the
     * first query.
     */
    public static void bootstrap() {
        get();
    }

    public static Data get() {
        try {
            if (!Files.exists(PATH)) {
                Files.createDirectories(PATH.getParent());
                current = defaults();
                write(current);
                // Recording the stamp of the file just written stops the next call from parsing
                // the defaults straight back in.
                lastModified = Files.getLastModifiedTime(PATH).toMillis();
                return current;
            }

            // Reload only when the file's modification time has changed since the last load.
            long stamp = Files.getLastModifiedTime(PATH).toMillis();
            if (stamp == lastModified) {
                return current;
            }

            synchronized (ProgressionConfig.class) {
                // Re-read under the lock because another thread may have reloaded while this one
                // waited, and loading twice would log and migrate twice.
                stamp = Files.getLastModifiedTime(PATH).toMillis();
                if (stamp == lastModified) {
                    return current;
                }

                Data loaded;
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    loaded = GSON.fromJson(reader, Data.class);
                }

                // Gson yields null for an empty file, which is treated as version 0 and therefore
                // as legacy.
                int configVersion = loaded == null ? 0 : loaded.config_version;
                boolean migrate = configVersion < CURRENT_CONFIG_VERSION;
                if (migrate) {
                    // The backup is taken before sanitize and write so the untouched text
                    // survives; for example, a file at version 2 is copied to
                    // ras_epicfight_progression.json.bak-v2.
                    backupBeforeMigration(configVersion);
                }

                current = sanitize(loaded);

                if (migrate) {
                    write(current);
                    // Taking the stamp after the rewrite stops the migrated write from looking
                    // like an outside edit on the next call.
                    stamp = Files.getLastModifiedTime(PATH).toMillis();
                    System.out.println("[RAS x Epic Fight Progression] Migrated config " + versionName(configVersion)
                            + " -> v" + CURRENT_CONFIG_VERSION + ".");
                }

                lastModified = stamp;
                System.out.println("[RAS x Epic Fight Progression] Loaded config v" + current.config_version
                        + ": " + current.skill_requirements.size() + " requirement(s), "
                        + current.starter_skills.size() + " starter skill(s), Ability Points "
                        + (current.ability_points.enabled ? "enabled" : "disabled") + ".");
            }
        } catch (Exception error) {
            // Malformed JSON or an I/O error leaves current and lastModified unchanged, so callers
            // keep the last good data and later calls try the parse again.
            System.err.println("[RAS x Epic Fight Progression] Config error: " + error.getMessage());
        }
        return current;
    }

    public static boolean isStarterSkill(String skillId) {
        // A null or blank id is never a starter, and other ids match case-insensitively against
        // the list.
        if (skillId == null || skillId.isBlank()) return false;
        for (String entry : get().starter_skills) {
            if (entry != null && entry.equalsIgnoreCase(skillId)) {
                return true;
            }
        }
        return false;
    }

    public static SkillRequirement requirementFor(String skillId) {
        if (skillId == null) return null;
        Map<String, SkillRequirement> requirements = get().skill_requirements;
        if (requirements == null) return null;

        // The exact key is tried first; otherwise the first case-insensitive key in map order
        // wins, so "EpicFight:Step" finds "epicfight:step".
        SkillRequirement exact = requirements.get(skillId);
        if (exact != null) return exact;
        for (Map.Entry<String, SkillRequirement> entry : requirements.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(skillId)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public static int effectiveAbilityPointCost(String skillId, int originalCost) {
        // Starter skills cost 0 even when ability points are enabled and a requirement sets a
        // cost.
        if (isStarterSkill(skillId)) return 0;
        Data data = get();
        // Turning ability points off makes every skill free.
        if (data.ability_points == null || !data.ability_points.enabled) return 0;

        SkillRequirement requirement = requirementFor(skillId);
        // A missing requirement or a cost of -1 keeps the caller's cost, clamped at zero:
        // originalCost -3 gives 0, and a configured cost of 5 gives 5.
        if (requirement == null || requirement.ability_point_cost == null || requirement.ability_point_cost < 0) {
            return Math.max(0, originalCost);
        }
        return requirement.ability_point_cost;
    }

    public static boolean abilityPointsEnabled() {
        AbilityPointSettings settings = get().ability_points;
        return settings != null && settings.enabled;
    }

    public static boolean shouldHideAbilityPointMeter() {
        AbilityPointSettings settings = get().ability_points;
        // The meter is hidden only when ability points are off and the hide flag is set.
        return settings != null && !settings.enabled && settings.hide_meter_when_disabled;
    }

    public static boolean shouldDisableXpConversion() {
        Data data = get();
        // Conversion is disabled whenever the flag is set or ability points are off, so turning
        // ability points off forces this true whatever the flag says.
        return data.disable_xp_conversion || data.ability_points == null || !data.ability_points.enabled;
    }

    public static String resolveAttributeId(String attributeKey) {
        if (attributeKey == null) return "";
        String raw = attributeKey.trim();
        String normalized = normalizeAlias(raw);
        // Raw ids skip alias lookup but come back normalized, so " Attribute_5 " gives
        // "attribute_5".
        if (normalized.matches("attribute_\\d+")) return normalized;

        Map<String, String> aliases = get().attribute_aliases;
        if (aliases != null) {
            // The normalized key is looked up first, then every alias key is normalized and
            // compared, so a key written "Attack-Power" still matches; "attack power" resolves to
            // "attribute_2".
            String exact = aliases.get(normalized);
            if (exact != null && !exact.isBlank()) return exact.trim().toLowerCase(Locale.ROOT);
            for (Map.Entry<String, String> entry : aliases.entrySet()) {
                if (normalizeAlias(entry.getKey()).equals(normalized) && entry.getValue() != null && !entry.getValue().isBlank()) {
                    return entry.getValue().trim().toLowerCase(Locale.ROOT);
                }
            }
        }

        // An unresolved key is returned trimmed with its casing as written.
        return raw;
    }

    private static Data sanitize(Data loaded) {
        // An empty file becomes a fresh default config.
        if (loaded == null) return defaults();

        // The parsed object is changed in place and returned.
        loaded.config_version = CURRENT_CONFIG_VERSION;
        if (loaded.ability_points == null) loaded.ability_points = new AbilityPointSettings();
        if (loaded.documentation == null || loaded.documentation.isEmpty()) loaded.documentation = defaultDocumentation();

        loaded.starter_skills = sanitizeIdList(loaded.starter_skills);
        // Example sections are reference only, so an empty one is simply restored from defaults.
        if (loaded.example_starter_skills == null || loaded.example_starter_skills.isEmpty()) {
            loaded.example_starter_skills = defaultStarterExamples();
        } else {
            loaded.example_starter_skills = sanitizeIdList(loaded.example_starter_skills);
        }

        if (loaded.attribute_aliases == null) loaded.attribute_aliases = new LinkedHashMap<>();
        // putIfAbsent adds the built-in aliases without overriding any mapping the user wrote for
        // the same key.
        for (Map.Entry<String, String> entry : defaultAliases().entrySet()) {
            loaded.attribute_aliases.putIfAbsent(entry.getKey(), entry.getValue());
        }
        loaded.attribute_aliases.entrySet().removeIf(entry ->
                entry.getKey() == null || entry.getKey().isBlank()
                        || entry.getValue() == null || entry.getValue().isBlank());

        if (loaded.skill_requirements == null) loaded.skill_requirements = new LinkedHashMap<>();
        // Null values are removed before sanitizeRequirement, which reads fields on each value and
        // would throw on null.
        loaded.skill_requirements.entrySet().removeIf(entry ->
                entry.getKey() == null || entry.getKey().isBlank() || entry.getValue() == null);
        for (SkillRequirement requirement : loaded.skill_requirements.values()) {
            sanitizeRequirement(requirement);
        }

        if (loaded.example_skill_requirements == null || loaded.example_skill_requirements.isEmpty()) {
            loaded.example_skill_requirements = defaultExtraExamples();
        } else {
            for (SkillRequirement requirement : loaded.example_skill_requirements.values()) {
                sanitizeRequirement(requirement);
            }
        }

        return loaded;
    }

    private static List<String> sanitizeIdList(List<String> source) {
        if (source == null) return new ArrayList<>();
        // LinkedHashSet keeps the first position of each trimmed id and drops duplicates; the
        // match is case-sensitive, so "A" and "a" both stay.
        Set<String> ids = new LinkedHashSet<>();
        for (String id : source) {
            if (id == null || id.trim().isBlank()) continue;
            ids.add(id.trim());
        }
        return new ArrayList<>(ids);
    }

    private static void sanitizeRequirement(SkillRequirement requirement) {
        // Levels below zero are raised to 0.
        if (requirement.ras_level < 0) requirement.ras_level = 0;
        // -1 means "keep the original cost"; anything below that is normalized to it.
        if (requirement.ability_point_cost == null || requirement.ability_point_cost < -1) requirement.ability_point_cost = -1;
        if (requirement.attributes == null) requirement.attributes = new LinkedHashMap<>();
        // Blank keys and null or NaN thresholds are dropped from the attribute map.
        requirement.attributes.entrySet().removeIf(entry ->
                entry.getKey() == null || entry.getKey().isBlank()
                        || entry.getValue() == null || Double.isNaN(entry.getValue()));
    }

    private static void backupBeforeMigration(int configVersion) throws Exception {
        // Versions at or below zero are named "legacy" in the backup file name.
        String suffix = configVersion <= 0 ? "legacy" : String.valueOf(configVersion);
        Path backup = PATH.resolveSibling(PATH.getFileName().toString() + ".bak-v" + suffix);
        // An existing backup for the same version is never overwritten, so the earliest copy is
        // kept.
        if (!Files.exists(backup)) {
            Files.copy(PATH, backup, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    private static String versionName(int configVersion) {
        return configVersion <= 0 ? "legacy" : ("v" + configVersion);
    }

    private static void write(Data data) throws Exception {
        Files.createDirectories(PATH.getParent());
        // Truncating before writing replaces the whole file, so no old JSON is left after shorter
        // output.
        Files.writeString(
                PATH,
                GSON.toJson(data),
                StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING,
                StandardOpenOption.WRITE
        );
    }

    /**
     * Each call builds new collections, so changes to one Data never leak into another.
     */
    private static Data defaults() {
        Data data = new Data();
        data.config_version = CURRENT_CONFIG_VERSION;
        data.disable_xp_conversion = true;
        data.hide_xp_widgets = true;
        data.show_requirement_tooltips = true;
        data.creative_bypass = true;
        data.ability_points = new AbilityPointSettings();
        data.starter_skills = new ArrayList<>();
        data.example_starter_skills = defaultStarterExamples();
        data.documentation = defaultDocumentation();
        data.attribute_aliases = defaultAliases();
        data.skill_requirements = defaultCoreRequirements();
        data.example_skill_requirements = defaultExtraExamples();
        return data;
    }

    private static List<String> defaultDocumentation() {
        return List.of(
                "Public default configuration for RAS x Epic Fight Progression.",
                "The active examples below use only core Epic Fight skills and intentionally simple values.",
                "starter_skills are immediately learnable, ignore RAS requirements, and always cost 0 AP.",
                "Starter skills are not forcibly equipped; the player still chooses when to learn/equip them.",
                "For custom trees, prefer root skills as starters because Epic Skills can propagate unlocked parent states.",
                "example_starter_skills is reference only and is never applied.",
                "Only entries inside skill_requirements are active RAS requirements.",
                "ability_points.enabled=false makes every Skill Tree AP cost 0.",
                "ability_point_cost=-1 keeps the original Skill Tree/datapack cost.",
                "ability_point_cost >= 0 overrides the AP cost for that skill.",
                "Older configs are migrated automatically and backed up before migration.",
                "Readable RAS aliases such as agility, vitality and fortitude are supported.",
                "Raw attribute_1 ... attribute_15 IDs remain supported.",
                "Server enforcement is authoritative; keep matching configs on client and server for accurate GUI information."
        );
    }

    private static List<String> defaultStarterExamples() {
        return List.of("epicfight:roll", "epicfight:guard");
    }

    private static Map<String, String> defaultAliases() {
        Map<String, String> aliases = new LinkedHashMap<>();
        aliases.put("vitality", "attribute_1");
        aliases.put("attack_power", "attribute_2");
        aliases.put("attack_speed", "attribute_3");
        aliases.put("protection", "attribute_4");
        aliases.put("agility", "attribute_5");
        aliases.put("fortitude", "attribute_6");
        aliases.put("toughness", "attribute_7");
        aliases.put("exploration", "attribute_8");
        return aliases;
    }

    /**
     * These entries are active, and their -1 costs keep the Skill Tree's own ability point cost.
     */
    private static Map<String, SkillRequirement> defaultCoreRequirements() {
        Map<String, SkillRequirement> requirements = new LinkedHashMap<>();

        SkillRequirement step = new SkillRequirement();
        step.ras_level = 3;
        step.ability_point_cost = -1;
        step.attributes.put("agility", 0.11D);
        requirements.put("epicfight:step", step);

        SkillRequirement technician = new SkillRequirement();
        technician.ras_level = 5;
        technician.ability_point_cost = -1;
        technician.attributes.put("agility", 0.12D);
        requirements.put("epicfight:technician", technician);

        SkillRequirement parrying = new SkillRequirement();
        parrying.ras_level = 8;
        parrying.ability_point_cost = -1;
        parrying.attributes.put("agility", 0.12D);
        parrying.attributes.put("fortitude", 0.05D);
        requirements.put("epicfight:parrying", parrying);

        SkillRequirement impactGuard = new SkillRequirement();
        impactGuard.ras_level = 12;
        impactGuard.ability_point_cost = -1;
        impactGuard.attributes.put("vitality", 22.0D);
        impactGuard.attributes.put("protection", 0.5D);
        requirements.put("epicfight:impact_guard", impactGuard);

        return requirements;
    }

    /**
     * Filled in only when the file's example section is missing or empty.
     */
    private static Map<String, SkillRequirement> defaultExtraExamples() {
        Map<String, SkillRequirement> examples = new LinkedHashMap<>();
        SkillRequirement example = new SkillRequirement();
        example.ras_level = 10;
        example.ability_point_cost = 0;
        example.attributes.put("attack_power", 2.0D);
        examples.put("your_addon:example_free_skill", example);
        return examples;
    }

    /**
     * Lowercases and trims, then turns hyphens and spaces into underscores: "Attack-Power " gives
     * "attack_power".
     */
    private static String normalizeAlias(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT)
                .replace('-', '_')
                .replace(' ', '_');
    }

    /**
     * Gson maps JSON keys straight onto these snake_case fields; a file without config_version
     * reads as 0 and is treated as legacy.
     */
    public static final class Data {
        public int config_version = 0;
        public boolean disable_xp_conversion = true;
        public boolean hide_xp_widgets = true;
        public boolean show_requirement_tooltips = true;
        public boolean creative_bypass = true;
        public AbilityPointSettings ability_points = new AbilityPointSettings();
        public List<String> starter_skills = new ArrayList<>();
        public List<String> example_starter_skills = new ArrayList<>();
        public List<String> documentation = List.of();
        public Map<String, String> attribute_aliases = new LinkedHashMap<>();
        public Map<String, SkillRequirement> skill_requirements = new LinkedHashMap<>();
        public Map<String, SkillRequirement> example_skill_requirements = new LinkedHashMap<>();
    }

    public static final class AbilityPointSettings {
        /**
         * When false, every cost is 0, XP conversion is off, and the meter may be hidden.
         */
        public boolean enabled = true;
        public boolean hide_meter_when_disabled = true;
        public boolean show_in_requirements_tooltip = true;
    }

    public static final class SkillRequirement {
        public int ras_level = 0;
        /**
         * Boxed so a JSON null can be read; sanitizeRequirement turns null into -1.
         */
        public Integer ability_point_cost = -1;
        public Map<String, Double> attributes = new LinkedHashMap<>();

        /**
         * True when a positive level or at least one attribute threshold is set; an ability point
         * cost alone does not count.
         */
        public boolean configured() {
            return ras_level > 0 || (attributes != null && !attributes.isEmpty());
        }
    }
}
