/*
 * Models one worksheet item as an operand list, an operator list and a result, where emptyIndex
 * marks the part the pupil fills in and -1 means the result. Rendering interleaves valueList[i]
 * with opList[i], so n values use n-1 operators. toString shows the blank, while toAnswerString
 * shows the answer in parentheses. Equality and hashing use only values, result, operators and
 * emptyIndex, so the practice fields never affect them.
 */
package com.dradevia.cacl.core

import java.io.Serializable
import java.util.Objects

data class Equation(
    var valueList: ArrayList<Int>? = null,
    var result: Int? = null,
    var opList: ArrayList<Op>? = null,
    var emptyIndex: Int = -1,
    // number split items: 1 decomposition, 2 composition (0 for other kinds)
    var numberSplitType: Int = 0,
    // sudoku items: the puzzle row by row, 0 for a blank cell (valueList holds the solved grid)
    var sudokuValue: IntArray = IntArray(0),
    // practice items drawn by their own view on the pages: the form's kind (2 make ten, 3 break ten,
    // 4 sudoku, 5 clock, 6 number split) and the worksheet's display options of the ten and clock views
    var kind: Int = 0,
    var showProcess: Boolean = true,
    var showTen: Boolean = true,
    var clockMode: Int = 0,
    var clockDial: Int = 2,
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Equation) return false

        val thisValueList = this.valueList
        val otherValueList = other.valueList
        val thisOpList = this.opList
        val otherOpList = other.opList
        // A null list on either side makes the objects unequal, even against an identical copy;
        // only the identity check above then returns true.
        return if (otherValueList == null
            || thisValueList == null
            || otherOpList == null
            || thisOpList == null
        ) {
            false
        } else {
            isEqual<Int>(thisValueList, otherValueList)
                    && result == other.result
                    && isEqual<Op>(thisOpList, otherOpList)
                    && emptyIndex == other.emptyIndex
        }
    }

    override fun hashCode(): Int = Objects.hash(valueList, result, opList, emptyIndex)

    override fun toString(): String {
        val sb = StringBuffer()
        // For values [3, 5], one operator and emptyIndex 1, this gives 3, the operator's text, "(
        // )", "=" and the result; with emptyIndex -1 nothing follows "=".
        valueList?.forEachIndexed { index, v ->
            if (emptyIndex == index) {
                sb.append(getEmptyString())
            } else {
                sb.append(v)
            }

            opList?.let {
                if (index < it.size) {
                    sb.append(it[index])
                }
            }
        }
        sb.append("=")
        if (emptyIndex >= 0) {
            sb.append(result.toString())
        }
        return sb.toString()
    }

    private fun getEmptyString(): String {
        return "(   )"
    }

    private fun getAnswerString(value: Int): String {
        return "($value)"
    }

    /**
     * Returns the hidden value: the result when emptyIndex is -1, or the value at that index. It
     * returns null when the index is at or past the end, or valueList is null.
     */
    fun getAnswer(): Int? {
        return if (emptyIndex == -1) {
            result
        } else if (emptyIndex < (valueList?.size ?: 0)) {
            valueList?.get(emptyIndex)
        } else {
            null
        }
    }

    /**
     * The result is always appended. For example, values [3, 5], emptyIndex 0 and result 8 give
     * "(3)", the operator's text, then "5=8".
     */
    fun toAnswerString(): String {
        val sb = StringBuffer()
        valueList?.forEachIndexed { index, v ->
            if (emptyIndex == index) {
                sb.append(getAnswerString(v))
            } else {
                sb.append(v)
            }

            opList?.let {
                if (index < it.size) {
                    sb.append(it[index])
                }
            }
        }
        sb.append("=")
            .append(result)
        return sb.toString()
    }

    /**
     * Compares the lists element by element with ==. Lists of different size are unequal, and two
     * empty lists count as equal.
     */
    private fun <T> isEqual(left: List<T>, right: List<T>): Boolean {
        return when {
            left.size != right.size -> {
                false
            }
            else -> {
                left.zip(right).all {
                    it.first == it.second
                }
            }
        }
    }
}
