/*
 * Tile kinds; the test level tokens map their letters ETAXDVF onto them in order.
 */
package com.dralavia.waterpipes_classic.game;

/**
 * Ordered as PlumberGamePlay.tileDrawables, so a type's ordinal is its 1-based image index.
 */
public enum TileType {
    EMPTY_TUBE, TUBE, ANGLE, DOUBLE_TUBE, DOUBLE_ANGLE, VALVE, FINISH
}
