package com.dradevia.cacl.sudoku

/** One sudoku to draw: its type (size) and its given cells row by row, 0 for a blank cell. */
class SudokuSettings(
    id: Int,
    difficulty: GameDifficulty,
    private val gameType: GameType,
    val fixedValues: IntArray,
    setValues: IntArray?,
    setNotes: Array<BooleanArray>?
) {
    fun getGameType(): GameType = gameType
}
