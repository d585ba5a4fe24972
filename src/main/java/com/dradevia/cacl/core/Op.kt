package com.dradevia.cacl.core

import java.io.Serializable

enum class Op(private val itemName:String): Serializable {
    ADD("+"),
    SUB("-"),
    MUL("×"),
    DIV("÷");

    /**
     * Prints as its symbol, + - × or ÷, when equations are shown.
     */
    override fun toString(): String = itemName
}
