/*
 * Carries one practice sheet's settings as a Parcelable built on PaperForm. This class's fields
 * follow the superclass's in the parcel, and they are read back in the same order they are
 * written. Many accessors are aliases for one value: action is kind, mode is calcType and
 * operandCount is calcValueCount. Both range and maxNumber are maxLimit, so setting one changes
 * the other. getDescription chooses the sheet title from kind and falls back to PaperForm's title.
 */
package com.dradevia.cacl.core

import android.os.Parcel
import android.os.Parcelable

/**
 * The form every practice screen fills: a PaperForm whose shared fields go by the screens' names,
 * plus the kind (1 plus-minus, 2 make ten, 3 break ten, 4 sudoku, 5 clock, 6 number split,
 * 7 multiply) and each screen's own options.
 */
class EquationFormBean : PaperForm {
    /**
     * Android finds this named companion as the static CREATOR field when it rebuilds the object
     * from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<EquationFormBean> {
        override fun createFromParcel(p0: Parcel): EquationFormBean = EquationFormBean(p0)

        override fun newArray(p0: Int): Array<EquationFormBean?> = arrayOfNulls(p0)
    }

    var kind = 0
    var method = 0
    var chooseData = 0
    var isHistory = false
    var splitMode = 0
    var isProcess = false
    var isTen = false
    private var clockModeValue = 0
    private var clockStyleValue = 0
    private var accuracyValue = 0
    private var timeFormatValue = 0
    private var sudokuTypeValue = 0
    private var difficultyValue = 0

    constructor() : super()

    /**
     * Fields must be read with the same order and width that writeToParcel writes them. Each
     * boolean travels as one byte, and a nonzero byte means true.
     */
    constructor(parcel: Parcel) : super(parcel) {
        kind = parcel.readInt()
        method = parcel.readInt()
        chooseData = parcel.readInt()
        isHistory = parcel.readByte() != 0.toByte()
        splitMode = parcel.readInt()
        isProcess = parcel.readByte() != 0.toByte()
        isTen = parcel.readByte() != 0.toByte()
        clockModeValue = parcel.readInt()
        clockStyleValue = parcel.readInt()
        accuracyValue = parcel.readInt()
        timeFormatValue = parcel.readInt()
        sudokuTypeValue = parcel.readInt()
        difficultyValue = parcel.readInt()
    }

    override fun writeToParcel(p0: Parcel, p1: Int) {
        // Superclass state is written first, because super(parcel) reads it first.
        super.writeToParcel(p0, p1)
        p0.writeInt(kind)
        p0.writeInt(method)
        p0.writeInt(chooseData)
        p0.writeByte(if (isHistory) 1 else 0)
        p0.writeInt(splitMode)
        p0.writeByte(if (isProcess) 1 else 0)
        p0.writeByte(if (isTen) 1 else 0)
        p0.writeInt(clockModeValue)
        p0.writeInt(clockStyleValue)
        p0.writeInt(accuracyValue)
        p0.writeInt(timeFormatValue)
        p0.writeInt(sudokuTypeValue)
        p0.writeInt(difficultyValue)
    }

    var action: Int
        get() = kind
        set(value) { kind = value }

    fun setEquationType(type: Int) { kind = type }

    var mode: Int
        get() = calcType
        set(value) { calcType = value }

    var operandCount: Int
        get() = calcValueCount
        set(value) { calcValueCount = value }

    var range: Int
        get() = maxLimit
        set(value) { maxLimit = value }

    /**
     * This shares its backing value with range, so writing either one overwrites the other.
     */
    var maxNumber: Int
        get() = maxLimit
        set(value) { maxLimit = value }

    fun setBorrow(borrow: Boolean) { isTui = borrow }
    fun canBorrow() = isTui
    fun setCarry(carry: Boolean) { isJin = carry }
    fun canCarry() = isJin
    fun setBlank(blank: Boolean) { isEmpty = blank }
    fun hasBlank() = isEmpty
    /**
     * Java callers see this setter as setRepeatAllowed, not setRepeat.
     */
    @JvmName("setRepeatAllowed")
    fun setRepeat(repeat: Boolean) { isRepeat = repeat }
    fun canRepeat() = isRepeat

    /** Multiply's fill-in option is the blank. */
    var isShowDecimal: Boolean
        get() = isEmpty
        set(value) { isEmpty = value }

    /** Number split's rule: 0 compute, 1 fill in. */
    val blankMode: Int
        get() = splitMode

    fun setShowTemplate(show: Boolean) { isProcess = show }
    fun isShowTemplate() = isProcess
    fun setShowTen(show: Boolean) { isTen = show }
    fun isShowTen() = isTen

    fun setClockMode(value: Int) { clockModeValue = value }
    fun getClockMode() = clockModeValue
    fun setClockStyle(value: Int) { clockStyleValue = value }
    fun getClockStyle() = clockStyleValue
    fun setAccuracy(value: Int) { accuracyValue = value }
    fun getAccuracy() = accuracyValue
    fun setTimeFormat(value: Int) { timeFormatValue = value }
    fun getTimeFormat() = timeFormatValue

    fun setSudokuType(value: Int) { sudokuTypeValue = value }
    fun getSudokuType() = sudokuTypeValue
    fun setDifficulty(value: Int) { difficultyValue = value }
    fun getDifficulty() = difficultyValue

    /** The worksheet's title names the exercise. */
    override fun getDescription(): String {
        return when (kind) {
            2 -> "凑十法练习"
            3 -> "破十法练习"
            4 -> "数独练习"
            // A clockModeValue of 0 gives the first title; any other value gives the second.
            5 -> if (clockModeValue == 0) "认识时间" else "刻画时间"
            // For example, maxLimit 20 with calcType 1 gives 20以内的数的分解. Any calcType other than 1
            // or 2 gives the combined title.
            6 -> "${maxLimit}以内的数的" + when (calcType) {
                1 -> "分解"
                2 -> "组成"
                else -> "分解与组成"
            }
            // A method of 3 or 4 picks a single operation; any other value names both.
            7 -> "${maxLimit}以内的" + when (method) {
                3 -> "乘法"
                4 -> "除法"
                else -> "乘除法"
            }
            else -> super.getDescription()
        }
    }

    /**
     * Only kind, method and splitMode are shown from this class, followed by PaperForm's own text.
     */
    override fun toString(): String {
        return "kind:$kind,method:$method,splitMode:$splitMode,${super.toString()}"
    }
}
