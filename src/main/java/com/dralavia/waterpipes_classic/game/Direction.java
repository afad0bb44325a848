/*
 * Water headings stored on each PathTile, as the board tests check.
 */
package com.dralavia.waterpipes_classic.game;

/**
 * Ordered clockwise, so a side turned by a quarter turn is the next one.
 */
public enum Direction {
    UP, RIGHT, DOWN, LEFT
}
