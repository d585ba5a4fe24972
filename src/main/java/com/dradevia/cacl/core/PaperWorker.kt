/*
 * Turns a generated equation list into printable paper pages. buildPapers has paginate split the
 * list using the size from getPageSize, then creates one PaperBean per page. Each bean holds the
 * title, the column count, a semicolon-joined answer string and a random UUID. For an
 * EquationFormBean whose kind is 2..6, page size and columns come from PracticeItems; otherwise
 * they depend on the operand count. createQrCodes renders a paper's qrCodeSign off the main thread
 * and shows it in an ImageView.
 */
package com.dradevia.cacl.core

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenvivel.dtcommon.utils.DensityUtils
import com.dradevia.cacl.bean.PaperBean
import com.dradevia.cacl.util.Utils
import com.dradevia.cacl.views.PracticeItems
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import qrcode.QrCodeGenerator

object PaperWorker {
    /**
     * With two operands, 80 or more equations use 5 columns and fewer use 4. Three operands use 4
     * columns, four use 3, and any other count gives -1.
     */
    private fun getColumnCount(formData: PaperForm): Int {
        if (formData is EquationFormBean && formData.kind in 2..6) return PracticeItems.columns(formData)
        return when (formData.calcValueCount) {
            2 -> {
                if (formData.equationCount >= 80) {
                    5
                } else {
                    4
                }
            }
            3 -> 4
            4 -> 3
            else -> -1
        }
    }

    private fun paginate(formData: PaperForm, list:ArrayList<Equation>):ArrayList<List<Equation>>{
        val result:ArrayList<List<Equation>> = arrayListOf()
        val count = list.size
        val pageSize = getPageSize(formData)
        // This is ceiling division: 130 equations at a page size of 100 give 2 pages, the second
        // holding 30. An empty list gives 0 pages, so the loop is skipped and the result is empty.
        val pages = if(count % pageSize == 0)count / pageSize else count / pageSize + 1
        for(i in 1..pages){
            // The last page ends at count so a short remainder is kept. Pages are copies of their
            // subList, so a PaperBean stays serializable.
            val equations = ArrayList(if(i == pages) list.subList((i -1 ) * pageSize,count) else list.subList((i -1 ) * pageSize,i * pageSize))
            result.add(equations)
        }
        return result
    }

    /**
     * Two-operand equations fit 100 per page, four-operand ones 60, and any other count 80.
     */
    private fun getPageSize(formData: PaperForm):Int{
        if (formData is EquationFormBean && formData.kind in 2..6) return PracticeItems.pageSize(formData)
        return when(formData.calcValueCount){
            2 -> 100
            4 -> 60
            else -> 80
        }
    }


    fun createQrCodes(paperBean:PaperBean, imageView: ImageView?){

        // The bitmap is built on the IO dispatcher and loaded with Glide on Main. Its size is 28dp
        // converted to pixels. With a null imageView the bitmap is still generated but not shown.
        GlobalScope.launch(Dispatchers.IO) {

            val bitmap: Bitmap = QrCodeGenerator.generate(paperBean.qrCodeSign, DensityUtils.dpToPx(Utils.getApp(), 28.0f))
            withContext(Dispatchers.Main){
                if (imageView != null) {
                    Glide.with(imageView.context).load(bitmap).into(imageView)
                }
            }

        }
    }

    /**
     * Every page shares one title and column count, and its index is its position from 0. Each
     * page also gets its own Date timestamp and UUID.
     */
    fun buildPapers(formData:PaperForm, list:ArrayList<Equation>):ArrayList<PaperBean>{
        val paperBeans = arrayListOf<PaperBean>()

        val columnCount = getColumnCount(formData)
        val pages = paginate(formData,list)
        val title = formData.getDescription()
        pages.forEachIndexed { index, equations ->

            val answerTemp = StringBuffer()
            equations.forEach {
                answerTemp.append(it.getAnswer().toString())
                answerTemp.append(";")
            }
            // For answers 5, 12 and 7 the buffer holds "5;12;7;", and trimEnd removes the trailing
            // separator to give "5;12;7".
            val answer = answerTemp.toString().trimEnd(';')
            paperBeans.add(
                    PaperBean(equations.size,title,Date().time,index,columnCount,equations,answer,
                    UUID.randomUUID().toString())
            )
        }
        return paperBeans
    }

}
