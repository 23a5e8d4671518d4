package yesman.epicfight.skill;

/**
 * Stand-in for Epic Fight's Skill; a skill is known by the id it is registered under.
 */
public class Skill {
}
