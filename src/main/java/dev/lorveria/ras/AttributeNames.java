/*
 * Maps attribute identifiers and display names onto canonical attribute_N keys and back.
 * displayName prefers a display_name from config/ras/attributes/<key>.json and falls back to
 * built-in names for keys 1 to 8. canonicalKey reverses that by comparing normalized names.
 */
package dev.lorveria.ras;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lorveria.config.ProgressionConfig;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class AttributeNames {
    /**
     * Insertion-ordered defaults for attribute_1 to attribute_8; higher keys have none and fall
     * back to the given value.
     */
    private static final Map<String, String> FALLBACK = new LinkedHashMap<>();
    static {
        FALLBACK.put("attribute_1", "Vitality");
        FALLBACK.put("attribute_2", "Attack Power");
        FALLBACK.put("attribute_3", "Attack Speed");
        FALLBACK.put("attribute_4", "Protection");
        FALLBACK.put("attribute_5", "Agility");
        FALLBACK.put("attribute_6", "Fortitude");
        FALLBACK.put("attribute_7", "Toughness");
        FALLBACK.put("attribute_8", "Exploration");
    }

    private AttributeNames() {}

    public static String canonicalKey(String value) {
        if (value == null) return "";
        String text = ProgressionConfig.resolveAttributeId(value).trim();
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.matches("attribute_\\d+")) return lower;
        // Scans attribute_1 to attribute_15 and returns the first key whose cleaned display name
        // matches, so "attack power:" becomes attribute_2 unless a JSON file renames it; each step
        // may read a file. Unmatched text is returned trimmed with its case kept.
        for (int index = 1; index <= 15; index++) {
            String key = "attribute_" + index;
            if (normalize(displayName(key)).equals(normalize(text))) return key;
        }
        return text;
    }

    public static String displayName(String value) {
        if (value == null || value.isBlank()) return "Unknown attribute";
        String key = value.toLowerCase(Locale.ROOT);
        if (key.matches("attribute_\\d+")) {
            try {
                Path file = Path.of("config", "ras", "attributes", key + ".json").toAbsolutePath().normalize();
                if (Files.exists(file)) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
                        if (object.has("display_name")) {
                            String display = clean(object.get("display_name").getAsString());
                            if (!display.isBlank()) return display;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
        return FALLBACK.getOrDefault(key, value);
    }

    private static String clean(String value) {
        if (value == null) return "";
        // Strips § formatting codes (the sign plus the next character) and a trailing colon, so
        // "§6Vitality: " becomes "Vitality".
        return value.replaceAll("§.", "").replaceAll("\\s*:\\s*$", "").trim();
    }

    private static String normalize(String value) {
        return clean(value).toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }
}
