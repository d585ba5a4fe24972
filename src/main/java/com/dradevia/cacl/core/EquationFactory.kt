package com.dradevia.cacl.core

import android.util.Log
import com.google.gson.Gson
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object EquationFactory {

    private const val TAG = "EquationFactory"

    // 0: addition only, 1: subtraction only, otherwise a random operator
    private fun pickOp(type:Int): Op {
        return when(type){
            0 -> Op.ADD
            1 -> Op.SUB
            else -> Op.values()[Random.nextInt(Op.values().size)]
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
                // exist.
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

        while (list.size < equationCount) {
            generateNewEquation()
        }

        if (equationCount < formBean.equationCount) {
            val offset = formBean.equationCount - equationCount
            for (i in 0 until offset) {
                val gson = Gson()
                // The JSON round trip gives each copy its own object.
                val equation = gson.fromJson(gson.toJson(list[i]), Equation::class.java)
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
}
