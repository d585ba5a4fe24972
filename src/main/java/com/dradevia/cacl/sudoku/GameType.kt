package com.dradevia.cacl.sudoku

/** Sudoku sizes: Unspecified is the 4×4 grid; each size with the rows and columns of its boxes. */
enum class GameType(val size: Int, val sectionHeight: Int, val sectionWidth: Int) {
    Unspecified(4, 2, 2),
    Default_6x6(6, 2, 3),
    Default_9x9(9, 3, 3)
}
