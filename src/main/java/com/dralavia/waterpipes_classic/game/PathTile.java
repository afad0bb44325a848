/*
 * One step of the route that GameBoard.getPathTiles lists in order from the valve, with the tile's
 * grid cell; all fields are public and can be changed.
 */
package com.dralavia.waterpipes_classic.game;

/**
 * A tile the water passes; direction is the way the water moves as it enters it.
 */
public class PathTile {
    public TileType type;
    public Direction direction;
    public int row;
    public int column;
    public boolean rotated;

    public PathTile(TileType type, Direction direction, int row, int column, boolean rotated) {
        this.type = type;
        this.direction = direction;
        this.row = row;
        this.column = column;
        this.rotated = rotated;
    }
}
