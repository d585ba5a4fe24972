package com.dradevia.cacl.core

import android.util.Log
import com.google.gson.Gson
import com.dradevia.cacl.sudoku.GameDifficulty
import com.dradevia.cacl.sudoku.GameType
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object EquationFactory {

    private const val TAG = "EquationFactory"

    // 0: addition only, 1: subtraction only, otherwise + or - at random
    private fun pickOp(type:Int): Op {
        return when(type){
            0 -> Op.ADD
            1 -> Op.SUB
            else -> if (Random.nextBoolean()) Op.ADD else Op.SUB
        }
    }

    private fun isBigRange(paperForm: PaperForm): Boolean {
        return paperForm.isJin || paperForm.isTui
    }

    private fun buildEquation(paperForm: PaperForm): Equation {
        val calcType = paperForm.calcType
        val maxLimit = paperForm.maxLimit
        val calcValueCount = paperForm.calcValueCount
        val valueList = arrayListOf<Int>()
        val opList = arrayListOf<Op>()

        var op: Op
        var value: Int
        // The first operand's op only picks its range: subtraction starts at 1. maxLimit must be
        // above 1.
        val first = if (pickOp(calcType) == Op.ADD) {
            Random.nextInt(maxLimit)
        } else {
            Random.nextInt(1, maxLimit)
        }

        value = first
        valueList.add(first)

        val bigRange = isBigRange(paperForm)

        // Outside the big range only the ones digit is bounded, so sums never carry and
        // differences never borrow.
        val limit = if (!bigRange){
            10
        }else{
            maxLimit
        }
        Log.e(TAG, "maxLimit:$limit")

        while (valueList.size < calcValueCount) {
            Log.e(TAG, "aa-$value")
            op = pickOp(calcType)
            val secondValue: Int
            secondValue = if (op == Op.ADD) {
                if (bigRange){
                    // Keeps the running total below maxLimit; value must already be below it, or
                    // nextInt throws.
                    Random.nextInt(limit - value)
                }else{
                    // Ones digit plus operand stays under 10, e.g. 23 allows 0..6, so the sum is
                    // at most 29.
                    Random.nextInt(limit - (value % 10))
                }
            } else {
                if (bigRange){
                    // Subtracts 1..value-1; a value of 0 or 1 subtracts itself, so the total never
                    // goes negative.
                    if (value > 1){
                        Random.nextInt(1, value)
                    }else{
                        value
                    }
                }else{
                    // Takes only from the ones digit: 8 allows 1..7, 1 subtracts 1, 0 subtracts 0.
                    var baseVal = value % 10
                    if (baseVal > 1){
                        baseVal = Random.nextInt(1, baseVal)
                    }
                    baseVal
                }
            }

            valueList.add(secondValue)
            opList.add(op)

            value = if (op == Op.ADD) {
                value.plus(secondValue)
            } else {
                value.minus(secondValue)
            }
        }
        val equation = Equation()
        equation.valueList = valueList
        equation.result = value
        equation.opList = opList
        return equation
    }


    suspend fun makeEquationList(formBean: PaperForm, listener: ProgressListener?): ArrayList<Equation> {
        val startTime = System.currentTimeMillis()

        // 计算重复的
        var equationCount = formBean.equationCount
        if (formBean.isRepeat) {
            // Rate is 1..10 percent, e.g. 100 equations at rate 5 gives 95 distinct ones, and 5
            // copies are added below.
            val rate = Random.nextInt(10) + 1
            equationCount = (formBean.equationCount * (100 - rate) / 100f).toInt()
            Log.e(TAG, "重复率为：$rate")
        }

        val list = arrayListOf<Equation>()
        suspend fun generateNewEquation() {
            buildEquation(formBean).apply {
                // 是否带数字遮挡
                if (formBean.isEmpty) {
                    emptyIndex = Random.nextInt(valueList!!.size)
                }

                // Equal equations are dropped, so the loop runs until equationCount distinct ones
                // exist or its tries run out.
                if (!list.contains(this)) {
                    list.add(this)
                    delay(10)
                    withContext(Dispatchers.Main) {
                        // Progress is measured against the full requested count, including the
                        // copies added later.
                        listener?.onProgress(list.size, formBean.equationCount, list.size / formBean.equationCount.toFloat())
                    }
                } else {
                    // 如果是HashSet就不会走到这里
                    Log.e(TAG, "算出了重复的Item，但是经过判断，没有加入List中")
                }

            }

        }

        // Stops after a bounded number of tries when fewer distinct equations exist than needed; the
        // rest of the sheet is then made of copies.
        var tries = 0
        while (list.size < equationCount && tries++ < formBean.equationCount * 100) {
            generateNewEquation()
        }
        equationCount = list.size

        if (equationCount < formBean.equationCount) {
            val offset = formBean.equationCount - equationCount
            for (i in 0 until offset) {
                val gson = Gson()
                // The JSON round trip gives each copy its own object.
                val equation = gson.fromJson(gson.toJson(list[i % equationCount]), Equation::class.java)
                list.add(equation)
                withContext(Dispatchers.Main) {
                    listener?.onProgress(list.size, formBean.equationCount, list.size / formBean.equationCount.toFloat())
                }
            }
        }

        // Shuffling spreads out the copies, which were taken from the front of the list.
        list.shuffle()

        val endTime = System.currentTimeMillis()
        // Pads the whole call to at least 3 seconds.
        val duration = 3000 - (endTime - startTime)
        if (duration > 0) {
            Log.e(TAG, "延迟了：$duration")
            delay(duration)
        }
        Log.e(TAG, "延迟结束：$duration")
        withContext(Dispatchers.Main) {
            listener?.onEquationsGenerated(list)
        }
        return list
    }

    /**
     * Makes a worksheet's items: a practice form by its kind (1 plus-minus, 2 make ten, 3 break ten,
     * 4 sudoku, 5 clock, 6 number split, 7 multiply), a plain PaperForm by makeEquationList.
     */
    suspend fun makeWorksheet(form: PaperForm, listener: ProgressListener?) {
        if (form !is EquationFormBean) {
            makeEquationList(form, listener)
            return
        }
        when (form.kind) {
            2 -> generateMakeTen(form, listener)
            3 -> createBreakTenEquations(form, listener)
            4 -> generate(form, listener)
            5 -> createClockEquations(form, listener)
            6 -> generateNumberSplit(form, listener)
            7 -> generateMultiply(form, listener)
            else -> generatePlusMinus(form, listener)
        }
    }

    /**
     * Makes equationCount items with build, distinct unless repeats are allowed (once far more tries
     * missed than items are asked for, fewer distinct ones exist and repeats are let in). Progress
     * and the list reach the listener on the main thread.
     */
    private suspend fun collect(form: PaperForm, listener: ProgressListener?, build: () -> Equation): ArrayList<Equation> {
        val count = form.equationCount
        val list = arrayListOf<Equation>()
        var misses = 0
        while (list.size < count) {
            val equation = build()
            if (form.isRepeat || misses > count * 20 || !list.contains(equation)) {
                list.add(equation)
                withContext(Dispatchers.Main) {
                    listener?.onProgress(list.size, count, list.size / count.toFloat())
                }
            } else {
                misses++
            }
        }
        withContext(Dispatchers.Main) {
            listener?.onEquationsGenerated(list)
        }
        return list
    }

    /**
     * Sums of operandCount numbers, each step staying in 0 until range. Without carry the digits of
     * an addition add up below 10; without borrow each digit of a subtraction takes at most what
     * is there.
     */
    suspend fun generatePlusMinus(form: EquationFormBean, listener: ProgressListener?): ArrayList<Equation> {
        return collect(form, listener) {
            val limit = form.maxLimit
            var value = Random.nextInt(1, limit)
            val valueList = arrayListOf(value)
            val opList = arrayListOf<Op>()
            while (valueList.size < form.calcValueCount) {
                val op = pickOp(form.calcType)
                val next = if (op == Op.ADD) {
                    if (form.isJin) Random.nextInt(limit - value)
                    else Random.nextInt(limit / 10 - value / 10) * 10 + Random.nextInt(10 - value % 10)
                } else {
                    if (form.isTui) Random.nextInt(value + 1)
                    else Random.nextInt(value / 10 + 1) * 10 + Random.nextInt(value % 10 + 1)
                }
                value = if (op == Op.ADD) value + next else value - next
                valueList.add(next)
                opList.add(op)
            }
            Equation(valueList, value, opList).apply {
                if (form.isEmpty) emptyIndex = Random.nextInt(valueList.size)
            }
        }
    }

    // A factor from 2 up to about twice the square root of the limit (at most half of it), so products
    // spread over the range and the other factor can be 2 or more.
    private fun pickFactor(limit: Int): Int {
        return Random.nextInt(2, minOf(limit / 2, Math.sqrt(limit.toDouble()).toInt() * 2) + 1)
    }

    /**
     * Method 3 multiplies, 4 divides, anything else mixes both. Every number stays within maxNumber
     * and each division is exact. Fill-in (isShowDecimal) blanks an operand, else the result.
     */
    suspend fun generateMultiply(form: EquationFormBean, listener: ProgressListener?): ArrayList<Equation> {
        return collect(form, listener) {
            val limit = form.maxNumber
            val a = pickFactor(limit)
            val b = Random.nextInt(2, limit / a + 1)
            val op = when (form.method) {
                3 -> Op.MUL
                4 -> Op.DIV
                else -> if (Random.nextBoolean()) Op.MUL else Op.DIV
            }
            val equation = if (op == Op.MUL) {
                if (Random.nextBoolean()) Equation(arrayListOf(a, b), a * b, arrayListOf(op))
                else Equation(arrayListOf(b, a), a * b, arrayListOf(op))
            } else {
                if (Random.nextBoolean()) Equation(arrayListOf(a * b, a), b, arrayListOf(op))
                else Equation(arrayListOf(a * b, b), a, arrayListOf(op))
            }
            equation.apply {
                if (form.isShowDecimal) emptyIndex = Random.nextInt(2)
            }
        }
    }

    /**
     * A total from 2 to range split into two parts, never 0. Mode 1 decomposes, 2 composes, 0 either
     * (numberSplitType 1 / 2). Rule 0 blanks a part of a decomposition and the total of a composition,
     * rule 1 any of the three.
     */
    suspend fun generateNumberSplit(form: EquationFormBean, listener: ProgressListener?): ArrayList<Equation> {
        return collect(form, listener) {
            val total = Random.nextInt(2, form.range + 1)
            val first = Random.nextInt(1, total)
            val type = when (form.mode) {
                1 -> 1
                2 -> 2
                else -> Random.nextInt(1, 3)
            }
            Equation(arrayListOf(first, total - first), total, arrayListOf(Op.ADD), numberSplitType = type, kind = 6).apply {
                emptyIndex = when {
                    form.splitMode == 1 -> Random.nextInt(-1, 2)
                    type == 1 -> Random.nextInt(2)
                    else -> -1
                }
            }
        }
    }

    /**
     * Make ten: a + b, both from 2 to 9, over 10; TenView splits b to make a up to ten. Method 0
     * splits the small number (a >= b), 1 the big one (a < b), anything else either.
     */
    suspend fun generateMakeTen(form: EquationFormBean, listener: ProgressListener?): ArrayList<Equation> {
        return collect(form, listener) {
            var a: Int
            var b: Int
            do {
                a = Random.nextInt(2, 10)
                b = Random.nextInt(2, 10)
            } while (a + b <= 10 || (form.method == 0 && a < b) || (form.method == 1 && a >= b))
            Equation(arrayListOf(a, b), a + b, arrayListOf(Op.ADD), kind = 2, showProcess = form.isProcess, showTen = form.isTen)
        }
    }

    // Break ten: a - b with a from 11 to 18 and b from a - 9 to 9, so the ones of a are too few for b.
    suspend fun createBreakTenEquations(form: EquationFormBean, listener: ProgressListener?): ArrayList<Equation> {
        return collect(form, listener) {
            val a = Random.nextInt(11, 19)
            val b = Random.nextInt(a - 9, 10)
            Equation(arrayListOf(a, b), a - b, arrayListOf(Op.SUB), kind = 3, showProcess = form.isProcess, showTen = form.isTen)
        }
    }

    /**
     * Clock times [hour, minute]: hours 1-12 (time format 0) or 0-23; minutes any (accuracy 0), a
     * multiple of 5 (1) or whole hours (2).
     */
    suspend fun createClockEquations(form: EquationFormBean, listener: ProgressListener?): ArrayList<Equation> {
        return collect(form, listener) {
            val hour = if (form.getTimeFormat() == 0) Random.nextInt(1, 13) else Random.nextInt(24)
            val minute = when (form.getAccuracy()) {
                0 -> Random.nextInt(60)
                1 -> Random.nextInt(12) * 5
                else -> 0
            }
            Equation(arrayListOf(hour, minute), kind = 5, clockMode = form.getClockMode(), clockDial = form.getClockStyle())
        }
    }

    /**
     * Sudoku of GameType by sudokuType (0 4x4, 1 6x6, 2 9x9): valueList the solved grid, sudokuValue
     * the puzzle, blanks by GameDifficulty as long as the puzzle keeps a single solution.
     */
    suspend fun generate(form: EquationFormBean, listener: ProgressListener?): ArrayList<Equation> {
        val type = GameType.values()[form.getSudokuType()]
        val difficulty = GameDifficulty.values()[form.getDifficulty()]
        return collect(form, listener) {
            val solved = IntArray(type.size * type.size)
            solveSudoku(solved, type, 1, true)
            val puzzle = solved.copyOf()
            var blanks = (puzzle.size * difficulty.blankRatio).toInt()
            for (cell in puzzle.indices.shuffled()) {
                if (blanks == 0) break
                puzzle[cell] = 0
                if (solveSudoku(puzzle.copyOf(), type, 2, false) == 1) blanks-- else puzzle[cell] = solved[cell]
            }
            Equation(ArrayList(solved.toList()), sudokuValue = puzzle, kind = 4)
        }
    }

    // Fills grid's blank cells (values in random order if shuffled); counts solutions up to limit, the
    // grid left filled when the limit is reached.
    private fun solveSudoku(grid: IntArray, type: GameType, limit: Int, shuffled: Boolean): Int {
        val cell = grid.indexOf(0)
        if (cell < 0) return 1
        val n = type.size
        val row = cell / n
        val col = cell % n
        val top = row / type.sectionHeight * type.sectionHeight
        val left = col / type.sectionWidth * type.sectionWidth
        var count = 0
        for (v in (1..n).toMutableList().apply { if (shuffled) shuffle() }) {
            val free = (0 until n).none {
                grid[row * n + it] == v || grid[it * n + col] == v ||
                    grid[(top + it / type.sectionWidth) * n + left + it % type.sectionWidth] == v
            }
            if (free) {
                grid[cell] = v
                count += solveSudoku(grid, type, limit - count, shuffled)
                if (count >= limit) return count
                grid[cell] = 0
            }
        }
        return count
    }
}
