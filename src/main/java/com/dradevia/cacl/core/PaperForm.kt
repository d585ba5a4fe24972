/*
 * Holds the settings for generating a worksheet of arithmetic equations: operation type, number of
 * operands, upper limit, equation count and flags for borrowing, carrying, repeats and a blank on
 * the left of the equals sign. The settings travel between Android components as a Parcel. The
 * Parcel constructor must read fields in the same order that writeToParcel writes them, so the two
 * change together. getDescription builds the title text used for generated papers.
 */
package com.dradevia.cacl.core

import android.os.Parcel
import android.os.Parcelable

open class PaperForm():Parcelable {
    /**
     * Rebuilds instances through the Parcel constructor; newArray returns a null-filled array of
     * the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PaperForm> {

        override fun createFromParcel(p0: Parcel): PaperForm {
            return PaperForm(p0)
        }

        override fun newArray(p0: Int): Array<PaperForm?> {
            return arrayOfNulls(p0)
        }

    }


    /**类型 0：加法  1：减法  2：加减混合**/
    var calcType = 0

    /**计算的数字数量 2 3 4 默认3个**/
    var calcValueCount = 3

    /**数字上限  默认100**/
    var maxLimit:Int = 100

    /**等式数量  默认50个**/
    var equationCount:Int = 50

    var isRepeat = true

    /**是否有退位 默认false**/
    var  isTui = false

    /**是否有进位 默认false**/
    var  isJin = false

    /**等号左边的空 默认false**/
    var  isEmpty = false

    /**
     * Reads four ints (calcType, calcValueCount, maxLimit, equationCount), then isTui, isJin,
     * isEmpty and isRepeat as bytes, where any non-zero byte means true.
     */
    constructor(parcel: Parcel) : this() {
        calcType = parcel.readInt()
        calcValueCount = parcel.readInt()
        maxLimit = parcel.readInt()
        equationCount = parcel.readInt()
        isTui = parcel.readByte() != 0.toByte()
        isJin = parcel.readByte() != 0.toByte()
        isEmpty = parcel.readByte() != 0.toByte()
        isRepeat = parcel.readByte() != 0.toByte()
    }

    /**
     * Joins maxLimit, the fixed text "以内的" and the operation name, so maxLimit 100 with calcType 1
     * gives "100以内的减法". A calcType outside 0..2 leaves nothing after "以内的".
     */
    open fun getDescription():String{
        val buffer = StringBuffer()
        var texts = ""
        buffer.append(maxLimit.toString())
        texts = "以内的"
        buffer.append(texts)
        when (calcType) {
            0 -> {
                texts = "加法"
            }
            1 -> {
                texts = "减法"
            }
            2 -> {
                texts = "加减混合"
            }
            else -> {
                texts = ""
            }
        }
        buffer.append(texts)
        return buffer.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "calcType:$calcType,calcValueCount:$calcValueCount,maxLimit:$maxLimit,equationCount:$equationCount,isTui:$isTui,isJin:$isJin,isEmpty:$isEmpty,isRepeat:$isRepeat"
    }

    /**
     * Each boolean is written as a 1 or 0 byte, in the order the Parcel constructor reads it back.
     */
    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeInt(calcType)
        p0.writeInt(calcValueCount)
        p0.writeInt(maxLimit)
        p0.writeInt(equationCount)
        p0.writeByte(if (isTui) 1 else 0)
        p0.writeByte(if (isJin) 1 else 0)
        p0.writeByte(if (isEmpty) 1 else 0)
        p0.writeByte(if (isRepeat) 1 else 0)
    }
}
