/*
 * Holds the result of a requirement check: whether requirements are configured, whether all are
 * met, and a text line for each requirement. tooltip lists every line under a heading, while
 * feedback lists only the failed lines.
 */
package dev.lorveria.requirements;

import java.util.ArrayList;
import java.util.List;

public record RequirementResult(boolean configured, boolean met, List<RequirementLine> lines) {
    public static RequirementResult none() {
        return new RequirementResult(false, true, List.of());
    }

    /**
     * Returns a new result and leaves this one unchanged. It always marks the result configured,
     * and once any line fails, met stays false.
     */
    public RequirementResult withLine(String text, boolean met) {
        List<RequirementLine> copy = new ArrayList<>(lines);
        copy.add(new RequirementLine(text, met));
        return new RequirementResult(true, this.met && met, List.copyOf(copy));
    }

    /**
     * An unconfigured result gives an empty string rather than a bare heading.
     */
    public String tooltip() {
        if (!configured) {
            return "";
        }
        StringBuilder builder = new StringBuilder("Requirements");
        for (RequirementLine line : lines) {
            builder.append("\n").append(line.text());
        }
        return builder.toString();
    }

    /**
     * A met result gives an empty string, so callers can tell whether there is anything to report.
     */
    public String feedback() {
        if (met) {
            return "";
        }
        StringBuilder builder = new StringBuilder("Requirements not met:");
        for (RequirementLine line : lines) {
            if (!line.met()) {
                builder.append("\n").append(line.text());
            }
        }
        return builder.toString();
    }

    public record RequirementLine(String text, boolean met) {
    }
}
