package com.dradevia.cacl.core

/**
 * Callback receiving progress values and the generated equation list.
 */
interface ProgressListener {
    fun onProgress(loop:Int,current:Int,progress: Float)
    fun onEquationsGenerated(equations:ArrayList<Equation>)
}
