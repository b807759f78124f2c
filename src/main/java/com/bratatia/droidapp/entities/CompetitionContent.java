package com.bratatia.droidapp.entities;

/**
 * One artwork of a paged grid: its id, title, thumbnail and whether the caller starred it.
 */
public class CompetitionContent extends ChallengesContent {
}
