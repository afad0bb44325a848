/*
 * Holds one parsed level: each cell's starting rotation, its tile type and the star time
 * threshold, as LevelLoader builds it.
 */
package com.dralavia.waterpipes_classic;

import com.dralavia.waterpipes_classic.game.TileType;

public class LevelData {
    private final int[][] grid;
    private final TileType[][] tileTypes;
    private final int starThreshold;

    LevelData(int[][] grid, TileType[][] tileTypes, int starThreshold) {
        // The arrays are kept as given, not copied.
        this.grid = grid;
        this.tileTypes = tileTypes;
        this.starThreshold = starThreshold;
    }

    /**
     * Each cell's starting rotation in quarter turns.
     */
    public int[][] getGrid() {
        return grid;
    }

    public TileType[][] getTileTypes() {
        return tileTypes;
    }

    public int getRows() {
        return grid.length;
    }

    public int getColumns() {
        // Reads row 0, so a level with no rows throws ArrayIndexOutOfBoundsException.
        return grid[0].length;
    }

    /**
     * Seconds after which the level gives 2 stars; twice as many give 1.
     */
    public int getStarThreshold() {
        return starThreshold;
    }
}
