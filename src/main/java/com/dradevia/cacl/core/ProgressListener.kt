/*
 * Callbacks that report generation progress and deliver the finished equation list.
 */
package com.dradevia.cacl.core

interface ProgressListener {
    fun onProgress(current:Int,total:Int,progress: Float)
    fun onEquationsGenerated(equations:ArrayList<Equation>)
}
