/*
 * Checks whether a player meets the configured requirements for a skill and returns a
 * RequirementResult with one display line per requirement. Starter skills, and skills without a
 * configured requirement, give an unconfigured result that counts as met. A creative player passes
 * at once when the config's creative_bypass is on. Otherwise a level line and one line per
 * attribute are checked, and each line's met flag is ANDed into the overall result.
 */
package dev.lorveria.requirements;

import dev.lorveria.compat.MinecraftCompat;
import dev.lorveria.config.ProgressionConfig;
import dev.lorveria.ras.AttributeNames;
import dev.lorveria.ras.RasData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public final class RequirementEngine {
    /**
     * "0.###" prints up to three decimals and drops trailing zeros, so 10.0 shows as "10" and 12.5
     * as "12.5".
     */
    private static final DecimalFormat NUMBER = new DecimalFormat("0.###");

    private RequirementEngine() {
    }

    public static RequirementResult check(Player player, String skillId) {
        if (ProgressionConfig.isStarterSkill(skillId)) {
            return RequirementResult.none();
        }
        var requirement = ProgressionConfig.requirementFor(skillId);
        if (requirement == null || !requirement.configured()) {
            return RequirementResult.none();
        }

        ProgressionConfig.Data config = ProgressionConfig.get();
        if (player != null && config.creative_bypass && MinecraftCompat.isCreative(player)) {
            // Configured and met but with no lines, so the tooltip shows only its heading and the
            // feedback is empty.
            return new RequirementResult(true, true, List.of());
        }

        boolean met = true;
        List<RequirementResult.RequirementLine> lines = new ArrayList<>();
        // A level of zero or below means there is no level requirement, so no line is added.
        if (requirement.ras_level > 0) {
            int current = RasData.level(player);
            boolean lineMet = current >= requirement.ras_level;
            met &= lineMet;
            lines.add(new RequirementResult.RequirementLine("Level: " + requirement.ras_level + " (current " + current + ")", lineMet));
        }

        if (requirement.attributes != null) {
            for (Map.Entry<String, Double> entry : requirement.attributes.entrySet()) {
                // The key goes through canonicalKey once, so the lookup and the display name use
                // the same form.
                String attribute = AttributeNames.canonicalKey(entry.getKey());
                double required = entry.getValue();
                double current = RasData.attribute(player, attribute);
                // Small tolerance so floating-point rounding doesn't fail an exactly met requirement
                boolean lineMet = current + 1.0E-9D >= required;
                met &= lineMet;
                lines.add(new RequirementResult.RequirementLine(
                        AttributeNames.displayName(attribute) + ": " + NUMBER.format(required) + " (current " + NUMBER.format(current) + ")",
                        lineMet
                ));
            }
        }

        // Still configured even if no lines were added, for example with level 0 and no
        // attributes.
        return new RequirementResult(true, met, List.copyOf(lines));
    }
}
