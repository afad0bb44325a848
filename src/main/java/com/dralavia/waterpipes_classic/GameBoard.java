/*
 * Builds the cells from a level's rotations and types and finds a solution once, at construction,
 * by a depth-first search from the valve. It then answers clicks: other tiles turn, while a valve
 * click traces the water and records the tiles it passed. Hints use the stored solution:
 * constructHint sets and freezes one cell, removeUnusedPipes empties the rest, and saveProgress
 * and loadProgress keep both in the "level_progress" preferences, which markLevelComplete clears.
 * exit() does every lookup that converts sides between board and tile orientation.
 */
package com.dralavia.waterpipes_classic;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.waterpipes_classic.game.ClickResult;
import com.dralavia.waterpipes_classic.game.Direction;
import com.dralavia.waterpipes_classic.game.PathTile;
import com.dralavia.waterpipes_classic.game.TileType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The level's cells, the water's way through them, the solution and the hints. Sides are numbered
 * as Direction: UP, RIGHT, DOWN, LEFT, so a quarter turn clockwise adds 1.
 */
public class GameBoard {
    /**
     * By TileType and side at rotation 0, the side that side is joined to, -1 for none and END
     * for the one opening of a valve or finish (DOWN).
     */
    private static final int END = 4;
    /**
     * Each row pairs sides both ways, e.g. TUBE maps UP to DOWN and DOWN to UP; rows are indexed
     * by TileType.ordinal, so the enum order must match the rows.
     */
    private static final int[][] JOINS = {
            {-1, -1, -1, -1},   // EMPTY_TUBE
            {2, -1, 0, -1},     // TUBE: UP-DOWN
            {-1, -1, 3, 2},     // ANGLE: LEFT-DOWN
            {2, 3, 0, 1},       // DOUBLE_TUBE: UP-DOWN and LEFT-RIGHT
            {1, 0, 3, 2},       // DOUBLE_ANGLE: UP-RIGHT and DOWN-LEFT
            {-1, -1, END, -1},  // VALVE
            {-1, -1, END, -1}}; // FINISH
    /**
     * Row and column change for a step out through each side, indexed as Direction: UP goes to
     * row-1, RIGHT to column+1.
     */
    private static final int[] ROW_STEP = {-1, 0, 1, 0};
    private static final int[] COLUMN_STEP = {0, 1, 0, -1};

    private final BoardPipe[][] cells;
    private final int rows;
    private final int columns;
    /**
     * Computed once in the constructor; null when the level has no valve or no route was found.
     */
    private final List<PathCell> pathCells;
    /**
     * Replaced on each valve click, so a caller holding the old list keeps the earlier path.
     */
    private ArrayList<PathTile> pathTiles = new ArrayList<>();
    /**
     * Cells fixed by hints, in the order given; saveProgress writes them and loadProgress fills
     * them back in.
     */
    private final List<BoardPipe> hintPipes = new ArrayList<>();
    /**
     * Set by removeUnusedPipes and saved, so a reload empties the same pipes again.
     */
    private boolean hintPending;
    private int savedSeconds;

    public GameBoard(int[][] grid, TileType[][] tileTypes, int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        cells = new BoardPipe[rows][columns];
        BoardPipe valve = null;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                cells[i][j] = new BoardPipe(tileTypes[i][j], i, j, grid[i][j]);
                // With several valves, the last one in row order is used.
                if (tileTypes[i][j] == TileType.VALVE) {
                    valve = cells[i][j];
                }
            }
        }
        // The search reads only cell types and the valve's own rotation, so the other starting
        // rotations don't affect the solution.
        pathCells = valve == null ? null : solve(valve);
    }

    /**
     * The side the water leaves by when it enters a tile of this type and rotation by side entry:
     * -1 when the tile doesn't take it there, END at a valve's or finish's opening.
     */
    private static int exit(TileType type, int rotation, int entry) {
        // Turns the entry side back into the tile's rotation-0 frame, looks it up, and then turns
        // the answer forward again; +4 keeps the modulo positive. Example: ANGLE at rotation 1,
        // entry UP(0): (0-1+4)%4=3 LEFT, joined to DOWN(2), exit (2+1)%4=3 LEFT.
        int joined = JOINS[type.ordinal()][(entry - rotation + 4) % 4];
        // -1 and END are returned unrotated, since they aren't sides.
        return joined < 0 || joined == END ? joined : (joined + rotation) % 4;
    }

    private static int opening(BoardPipe cell) {
        // The opening is DOWN at rotation 0 and turns with the cell, e.g. rotation 1 gives
        // (2+1)%4=3, LEFT.
        return (2 + cell.rotation) % 4;
    }

    private boolean onBoard(int row, int column) {
        return row >= 0 && column >= 0 && row < rows && column < columns;
    }

    public BoardPipe getCell(int row, int column) {
        return cells[row][column];
    }

    /**
     * The valve follows the water from its opening; any other tile turns a quarter turn.
     */
    public ClickResult click(int row, int column) {
        BoardPipe cell = cells[row][column];
        if (cell.type != TileType.VALVE) {
            // Wraps from 3 back to 0.
            cell.rotation = (cell.rotation + 1) % 4;
            return ClickResult.ROTATED;
        }
        // A fresh list for each click; the valve goes first, tagged with its opening side.
        pathTiles = new ArrayList<>();
        int side = opening(cell);
        pathTiles.add(new PathTile(cell.type, Direction.values()[side], row, column, cell.rotation != 0));
        // Each pass steps through side into the neighbour and records it with the side the water
        // travelled through. It then asks that tile for its exit. The loop ends at END, at the
        // board's edge, or at a tile not joined on the entry side; pathTiles keeps what was
        // reached before a failure.
        while (side != END) {
            row += ROW_STEP[side];
            column += COLUMN_STEP[side];
            if (!onBoard(row, column)) {
                return ClickResult.NO_PATH_FOUND;
            }
            cell = cells[row][column];
            pathTiles.add(new PathTile(cell.type, Direction.values()[side], row, column, cell.rotation != 0));
            // (side+2)%4 turns the travel direction into the entry side, e.g. leaving by RIGHT(1)
            // enters the next tile by LEFT(3).
            side = exit(cell.type, cell.rotation, (side + 2) % 4);
            if (side < 0) {
                return ClickResult.NO_PATH_FOUND;
            }
        }
        // END is also reached at a valve's opening, so only a FINISH counts as found.
        return cell.type == TileType.FINISH ? ClickResult.PATH_FOUND : ClickResult.NO_PATH_FOUND;
    }

    /**
     * The tiles the water passed at the last valve click, valve first.
     */
    public ArrayList<PathTile> getPathTiles() {
        return pathTiles;
    }

    /**
     * The solution: the cells from the valve to the finish at their solved rotations, or null.
     */
    public List<PathCell> getPathCells() {
        return pathCells;
    }

    private List<PathCell> solve(BoardPipe valve) {
        // For each cell, the rotation chosen on the current search path, -1 where none; the
        // valve's is fixed at its current rotation.
        int[][] turns = new int[rows][columns];
        for (int[] row : turns) {
            Arrays.fill(row, -1);
        }
        turns[valve.row][valve.column] = valve.rotation;
        List<PathCell> path = new ArrayList<>();
        path.add(new PathCell(valve.type, valve.row, valve.column, valve.rotation));
        // On success follow has left exactly the route's cells in path, valve first.
        return follow(valve.row, valve.column, opening(valve), turns, path) ? path : null;
    }

    /**
     * Depth-first over the rotations of the cell that the water enters through side; a cell it
     * passes twice (a cross) keeps the rotation it was given first.
     */
    private boolean follow(int row, int column, int side, int[][] turns, List<PathCell> path) {
        // Steps into the neighbour first, so side is the direction of travel and not the entry
        // side.
        row += ROW_STEP[side];
        column += COLUMN_STEP[side];
        if (!onBoard(row, column)) {
            return false;
        }
        TileType type = cells[row][column].type;
        int given = turns[row][column];
        // Bitmask of exits already tried here: bits 0-3 are sides and bit 4 is END. Rotations that
        // lead out the same way would repeat the same search, e.g. a TUBE's turns 0 and 2 both
        // join UP-DOWN.
        int triedExits = 0;
        for (int turn = 0; turn < 4; turn++) {
            int out = exit(type, turn, (side + 2) % 4);
            // Skips rotations that don't join the entry side and, at a cell already on the path (a
            // crossing), any rotation but the one given.
            if (out < 0 || given >= 0 && given != turn || (triedExits & 1 << out) != 0) {
                continue;
            }
            triedExits |= 1 << out;
            // Recorded before the recursion, so a later pass through this cell at a crossing sees
            // it.
            turns[row][column] = turn;
            path.add(new PathCell(type, row, column, turn));
            // At END the route succeeds only on a FINISH; otherwise the search goes on from the
            // next side.
            if (out == END ? type == TileType.FINISH : follow(row, column, out, turns, path)) {
                return true;
            }
            // Backtracks by dropping this choice before the next rotation is tried.
            path.remove(path.size() - 1);
        }
        // Restores the earlier value, -1 or a crossing's first rotation, so sibling branches see
        // the grid as it was.
        turns[row][column] = given;
        return false;
    }

    /**
     * True when both rotations join every side the same way, e.g. TUBE at 0 and 2, so a symmetric
     * tile isn't taken as wrong.
     */
    private static boolean sameJoins(TileType type, int rotation, int other) {
        for (int side = 0; side < 4; side++) {
            if (exit(type, rotation, side) != exit(type, other, side)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The first cell of the solution that doesn't stand right and isn't frozen, or null.
     */
    private PathCell nextHint() {
        if (pathCells != null) {
            for (PathCell solved : pathCells) {
                BoardPipe cell = cells[solved.row][solved.column];
                // Compares by joins and not by rotation number, and skips cells that are already
                // frozen.
                if (!cell.frozen && !sameJoins(cell.type, cell.rotation, solved.rotation)) {
                    return solved;
                }
            }
        }
        return null;
    }

    public boolean canConstruct() {
        return nextHint() != null;
    }

    /**
     * Turns one pipe of the solution to its solved rotation and freezes it.
     */
    public BoardPipe constructHint() {
        // canConstruct() must be true first; a null result would throw on the next line.
        PathCell solved = nextHint();
        BoardPipe cell = cells[solved.row][solved.column];
        cell.rotation = solved.rotation;
        cell.frozen = true;
        // Added at most once per cell, since nextHint skips frozen cells.
        hintPipes.add(cell);
        return cell;
    }

    /**
     * Empties every pipe the solution doesn't use.
     */
    public void removeUnusedPipes() {
        // This flag is what RemoveHintClickListener checks, so the hint runs once per level and is
        // replayed by loadProgress.
        hintPending = true;
        boolean[][] used = new boolean[rows][columns];
        // Needs a found solution, since pathCells is read here without a null check.
        for (PathCell solved : pathCells) {
            used[solved.row][solved.column] = true;
        }
        for (BoardPipe[] row : cells) {
            for (BoardPipe cell : row) {
                // Valve and finish always stay; a crossing cell is marked once, however often the
                // route uses it.
                if (!used[cell.row][cell.column] && cell.type != TileType.VALVE && cell.type != TileType.FINISH) {
                    cell.type = TileType.EMPTY_TUBE;
                }
            }
        }
    }

    public boolean isFrozen(int row, int column) {
        return cells[row][column].frozen;
    }

    public void unfreezeTile(int row, int column) {
        cells[row][column].frozen = false;
    }

    public List<BoardPipe> getHintPipes() {
        return hintPipes;
    }

    public boolean hasHints() {
        return !hintPipes.isEmpty();
    }

    public boolean isHintPending() {
        return hintPending;
    }

    public void clearHintPending() {
        hintPending = false;
    }

    private static SharedPreferences progress(Context context) {
        return context.getSharedPreferences("level_progress", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the seconds, the hint pipes and the pending flag of the unsolved level.
     */
    public void saveProgress(Context context, int seconds) {
        StringBuilder hints = new StringBuilder();
        for (BoardPipe pipe : hintPipes) {
            // Each pipe is written as "row column rotation ", e.g. "2 3 1 0 4 2 " for two pipes.
            hints.append(pipe.row).append(' ').append(pipe.column).append(' ').append(pipe.rotation).append(' ');
        }
        // hint_pending lets loadProgress repeat removeUnusedPipes on a new board.
        progress(context).edit().putInt("seconds", seconds).putString("hints", hints.toString())
                .putBoolean("hint_pending", hintPending).apply();
    }

    /**
     * Reads back what saveProgress wrote. The saved rows and columns index cells directly, so they
     * must fit this board, and each call adds to hintPipes.
     */
    public void loadProgress(Context context) {
        SharedPreferences progress = progress(context);
        savedSeconds = progress.getInt("seconds", 0);
        // Reads triples until no integer is left; an empty string restores no hints.
        Scanner hints = new Scanner(progress.getString("hints", ""));
        while (hints.hasNextInt()) {
            BoardPipe cell = cells[hints.nextInt()][hints.nextInt()];
            cell.rotation = hints.nextInt();
            cell.frozen = true;
            hintPipes.add(cell);
        }
        // Runs after the hint rotations are restored, so the emptying is applied to the restored
        // board.
        if (progress.getBoolean("hint_pending", false)) {
            removeUnusedPipes();
        }
    }

    /**
     * The seconds that loadProgress restored.
     */
    public int getSavedSeconds() {
        return savedSeconds;
    }

    public void markLevelComplete(Context context) {
        // One progress file serves every level, so clearing it keeps the next level's loadProgress
        // from finding these seconds and hints.
        progress(context).edit().clear().apply();
    }
}
