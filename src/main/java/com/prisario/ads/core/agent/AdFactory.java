package com.prisario.ads.core.agent;

/**
 * Makes the agent for one ad source: priority 0 is the main unit, 2 the backup. Null when there is
 * no agent for that priority.
 */
public interface AdFactory {
    AdAgent create(int priority);
}
