/*
 * Reuses BoardPipe's fields for a solution cell, so GameBoard can compare it with the live cell at
 * the same row and column.
 */
package com.dralavia.waterpipes_classic;

import com.dralavia.waterpipes_classic.game.TileType;

/**
 * A cell of the level's solution, at its solved rotation.
 */
public class PathCell extends BoardPipe {
    PathCell(TileType type, int row, int column, int rotation) {
        super(type, row, column, rotation);
    }
}
