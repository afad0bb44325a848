/*
 * What a board click returns: either a plain turn, or the result of the valve's path check.
 */
package com.dralavia.waterpipes_classic.game;

public enum ClickResult {
    ROTATED, PATH_FOUND, NO_PATH_FOUND
}
