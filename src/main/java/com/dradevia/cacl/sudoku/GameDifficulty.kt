package com.dradevia.cacl.sudoku

/** Sudoku difficulty by index (0 简单, 1 一般, 2 困难): the share of cells left blank. */
enum class GameDifficulty(val blankRatio: Float) {
    Easy(0.4f),
    Moderate(0.5f),
    Hard(0.6f)
}
