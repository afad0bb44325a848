/*
 * Holds one board cell: a tile type and rotation that can change, the fixed row and column, and
 * the frozen flag that GameBoard sets on hint pipes.
 */
package com.dralavia.waterpipes_classic;

import com.dralavia.waterpipes_classic.game.TileType;

/**
 * A cell of the board: its type and its rotation in quarter turns clockwise.
 */
public class BoardPipe {
    /**
     * Not final because GameBoard.removeUnusedPipes turns unused pipes into EMPTY_TUBE.
     */
    TileType type;
    final int row;
    final int column;
    int rotation;
    /**
     * Set when a hint fixes the pipe; GameBoard.nextHint skips frozen cells.
     */
    boolean frozen;

    BoardPipe(TileType type, int row, int column, int rotation) {
        this.type = type;
        this.row = row;
        this.column = column;
        this.rotation = rotation;
    }

    public TileType getType() {
        return type;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * The rotation the board holds for the cell now.
     */
    public int getCorrectRotation() {
        return rotation;
    }

    /**
     * 1-based into PlumberGamePlay.tileDrawables.
     */
    public int getImageIndex() {
        return type.ordinal();
    }
}
