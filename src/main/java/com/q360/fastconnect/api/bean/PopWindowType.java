package com.q360.fastconnect.api.bean;

/**
 * Whether the auto-scan popup may show: ALLOW and NOT_ALLOW decide it; NONE leaves it to the
 * screen lists of the config.
 */
public enum PopWindowType {
    NONE, ALLOW, NOT_ALLOW
}
