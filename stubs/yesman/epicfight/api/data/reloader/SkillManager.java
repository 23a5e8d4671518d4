package yesman.epicfight.api.data.reloader;

/**
 * Stand-in for Epic Fight's SkillManager: the key of the skill registry.
 */
public final class SkillManager {
    public static final String SKILL_REGISTRY_KEY = "epicfight:skill";

    private SkillManager() {
    }
}
