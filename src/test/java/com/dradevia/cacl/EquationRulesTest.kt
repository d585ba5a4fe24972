/*
 * Checks the worksheet rules. PaperWorker must split equations into pages and columns and write
 * the answers. EquationFactory must keep the carry, borrow, range, count and repeat rules. form
 * builds a PaperForm with repeats off, and eq builds an Equation whose result is computed from its
 * operands. make runs the generator on a worker thread while pumping the main looper, where the
 * generator posts its progress.
 */
package com.dradevia.cacl

import android.os.Looper
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.core.EquationFactory
import com.dradevia.cacl.core.Op
import com.dradevia.cacl.core.PaperForm
import com.dradevia.cacl.core.PaperWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EquationRulesTest {

    /**
     * carry sets both isJin and isTui, so a form here allows both carry and borrow or neither.
     */
    private fun form(calcType: Int, maxLimit: Int, values: Int, count: Int, carry: Boolean = false) = PaperForm().also {
        it.calcType = calcType
        it.maxLimit = maxLimit
        it.calcValueCount = values
        it.equationCount = count
        it.isRepeat = false
        it.isJin = carry
        it.isTui = carry
    }

    /** makeEquationList off the main thread (its progress goes to Dispatchers.Main = the main looper). */
    private fun make(form: PaperForm): List<Equation> {
        var result: List<Equation>? = null
        // Running runBlocking on its own thread keeps the test thread free to drive the main
        // looper; progress posted there would otherwise never run.
        val worker = Thread { result = runBlocking { EquationFactory.makeEquationList(form, null) } }
        worker.start()
        // A 60-second wall-clock limit turns a hang into a failure that names the form.
        val end = System.currentTimeMillis() + 60_000
        while (worker.isAlive) {
            check(System.currentTimeMillis() < end) { "makeEquationList did not finish: $form" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
        return result!!
    }

    private fun eq(values: List<Int>, ops: List<Op>, emptyIndex: Int = -1): Equation {
        var r = values[0]
        // Operations apply left to right: values 4, 4, 1 with ADD, SUB give 7.
        ops.forEachIndexed { i, op -> r = if (op == Op.ADD) r + values[i + 1] else r - values[i + 1] }
        return Equation(ArrayList(values), r, ArrayList(ops), emptyIndex)
    }

    @Test
    fun pagesAndColumnsFollowTheNumberOfOperands() {
        fun pages(values: Int, count: Int) = PaperWorker.buildPapers(
            form(0, 10, values, count),
            ArrayList((0 until count).map { eq(List(values) { 1 }, List(values - 1) { Op.ADD }) })
        )
        val two = pages(2, 250)
        // 250 two-operand equations fill pages of at most 100, giving 100, 100 and 50. Each page
        // gets its own index and a distinct QR sign.
        assertEquals(listOf(100, 100, 50), two.map { it.equations.size })
        assertEquals(listOf(100, 100, 50), two.map { it.equationCount })
        assertEquals(listOf(0, 1, 2), two.map { it.curPage })
        assertEquals(3, two.map { it.qrCodeSign }.toSet().size)
        assertTrue(two.all { it.paperColumnCount == 5 && it.calcTypeName == "10以内的加法" })
        // Fewer equations switch the layout to 4 columns: 79 two-operand equations give one page
        // of 4 columns.
        assertEquals(listOf(4), pages(2, 79).map { it.paperColumnCount })
        java.io.ObjectOutputStream(java.io.ByteArrayOutputStream()).writeObject(two[2]) // a page stays Serializable
        // Page capacity falls as operands grow: 80 per page with 4 columns for three operands, 60
        // per page with 3 columns for four.
        val three = pages(3, 170)
        assertEquals(listOf(80, 80, 10), three.map { it.equations.size })
        assertTrue(three.all { it.paperColumnCount == 4 })
        val four = pages(4, 130)
        assertEquals(listOf(60, 60, 10), four.map { it.equations.size })
        assertTrue(four.all { it.paperColumnCount == 3 })
    }

    @Test
    fun aPageAnswerStringListsTheBlanksInOrder() {
        val list = arrayListOf(eq(listOf(3, 5), listOf(Op.ADD)), eq(listOf(9, 2), listOf(Op.SUB), 0), eq(listOf(4, 4, 1), listOf(Op.ADD, Op.SUB), 2))
        // The answer string joins, with semicolons, each equation's blank value, or its result
        // when it has no blank. 3+5 gives 8, the blank at index 0 of 9-2=7 gives 9, and the blank
        // at index 2 of 4+4-1 gives 1.
        assertEquals("8;9;1", PaperWorker.buildPapers(form(2, 10, 2, 3), list)[0].answerString)
        assertEquals("3+5=", list[0].toString())
        assertEquals("(   )-2=7", list[1].toString())
        assertEquals("4+4-(1)=7", list[2].toAnswerString())
    }

    @Test
    fun withoutCarryOrBorrowOnlyTheOnesDigitChanges() {
        for (calcType in 0..2) {
            val list = make(form(calcType, 100, 3, 60))
            assertEquals(60, list.size)
            assertEquals(60, list.toSet().size)
            for (e in list) {
                var value = e.valueList!![0]
                assertTrue(value in 0 until 100)
                e.opList!!.forEachIndexed { i, op ->
                    val v = e.valueList!![i + 1]
                    // Only the ones digit of the running value is tested: from 23, adding 5 passes
                    // (3+5<10), while adding 8 would carry.
                    if (op == Op.ADD) assertTrue("no carry: $e", value % 10 + v < 10) else assertTrue("no borrow: $e", v <= value % 10)
                    value = if (op == Op.ADD) value + v else value - v
                }
                assertEquals(value, e.result)
            }
        }
    }

    @Test
    fun withCarryAndBorrowTotalsStayInRange() {
        for (e in make(form(2, 20, 4, 80, carry = true))) {
            var value = e.valueList!![0]
            e.opList!!.forEachIndexed { i, op ->
                value = if (op == Op.ADD) value + e.valueList!![i + 1] else value - e.valueList!![i + 1]
                // Every intermediate total, not only the final one, must stay below the limit.
                assertTrue("$e", value in 0 until 20)
            }
            assertEquals(value, e.result)
        }
    }

    @Test
    fun repeatMakesOneToTenPercentCopies() {
        val list = make(form(0, 100, 3, 100).also { it.isRepeat = true })
        assertEquals(100, list.size)
        // With repeats allowed, 100 equations hold 1 to 10 duplicates, which leaves 90 to 99
        // distinct ones.
        assertTrue(list.toSet().size in 90..99)
    }

    @Test
    fun aSheetIsMadeWhenFewerDistinctEquationsExist() {
        // − within 10, two numbers, no borrow: only 37 distinct equations
        val list = make(form(1, 10, 2, 50).also { it.isRepeat = true })
        // The full count is still delivered by repeating equations once the 37 distinct ones are
        // used up.
        assertEquals(50, list.size)
        assertEquals(37, list.toSet().size)
    }
}
