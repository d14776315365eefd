/*
 * Represents a position on a 3x3 grid as a checked row and column, each 0..2. A static table holds
 * one instance per position, which of() returns. The public constructor, used when reading JSON,
 * makes new instances, but these still equal the shared ones, because equality and hashing use
 * only the row and column.
 */
package com.renbera.ui.view;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * One cell of the 3x3 lock pattern grid. Cells are compared by row and column; of() hands out one
 * shared instance per cell. The JSON form is {"row":r,"column":c}.
 */
public class PatternCell {
    private static final PatternCell[][] CELLS = new PatternCell[3][3];

    static {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                CELLS[r][c] = new PatternCell(r, c);
            }
        }
    }

    private final int row;
    private final int column;

    @JSONCreator
    public PatternCell(@JSONField(name = "row") int row, @JSONField(name = "column") int column) {
        check(row, column);
        this.row = row;
        this.column = column;
    }

    public static PatternCell of(int row, int column) {
        check(row, column);
        return CELLS[row][column];
    }

    /**
     * Values out of range fail with IllegalArgumentException both when a cell is built and when
     * one is looked up.
     */
    private static void check(int row, int column) {
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            throw new IllegalArgumentException("row and column must be in 0..2: " + row + "," + column);
        }
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatternCell)) {
            return false;
        }
        PatternCell other = (PatternCell) o;
        return row == other.row && column == other.column;
    }

    @Override
    public int hashCode() {
        // Numbers the cells 0 to 8 with no collisions; for example, row 1, column 2 gives 5.
        return row * 3 + column;
    }

    @Override
    public String toString() {
        return "(row=" + row + ",clmn=" + column + ")";
    }
}
