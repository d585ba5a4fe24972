/*
 * Exercises the three practice screens end to end, together with the generators behind them. Each
 * screen test picks options by tapping labelled views and waits for the live preview to change. It
 * then confirms and opens PreviewPaperActivity from the started intent, reading back the form and
 * the pages its adapter holds. Generator tests call EquationFactory on the IO dispatcher through
 * gen, which pumps the main looper until the job completes. The last test writes an
 * EquationFormBean into a Parcel and reads it back as a PaperForm to check how its fields map.
 */
package com.dradevia.cacl

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.adapters.PaperAdapter
import app.binding.PreviewPaperBinding
import com.dradevia.cacl.activity.MultiplyActivity
import com.dradevia.cacl.activity.NumberSplitActivity
import com.dradevia.cacl.activity.PlusMinusActivity
import com.dradevia.cacl.activity.PreviewPaperActivity
import com.dradevia.cacl.bean.PaperBean
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.core.EquationFactory
import com.dradevia.cacl.core.EquationFormBean
import com.dradevia.cacl.core.Op
import com.dradevia.cacl.core.PaperForm
import com.dradevia.cacl.views.NumberSplitView
import com.dradevia.cacl.views.seek.RangeSeekBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PracticeOneTest {

    /**
     * 100 ms of looper time after a tap lets the posted updates run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** Idles the main looper until [done] holds (bounded). */
    private fun waitFor(what: String, done: () -> Boolean) {
        // 6000 tries of about 5 ms bound the wait to roughly 30 seconds plus idle time; on timeout
        // the assertion names what was awaited.
        var tries = 0
        while (!done()) {
            assertTrue("timed out waiting for $what", tries++ < 6000)
            // idle() runs only what is due now; the sleep gives background threads time to post
            // more work.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    private fun <T> gen(block: suspend () -> T): T {
        // The generator runs on IO, off the main looper, which waitFor keeps pumping meanwhile.
        // getCompleted throws unless the job is done, hence the wait before it.
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor("the generator") { job.isCompleted }
        return job.getCompleted()
    }

    /**
     * Unlike the find in LaunchAndHomeTest, this returns the matching text view itself, not a
     * clickable parent.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun click(activity: Activity, text: String) {
        find(activity.window.decorView, text)!!.performClick()
        idle()
    }

    /** Drags the seek bar's thumb to the far right. */
    private fun dragToEnd(bar: RangeSeekBar) {
        // One pixel inside the right edge selects the bar's largest value, which the total label
        // then shows as 100.
        val x = bar.width.toFloat() - 1
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
    }

    private fun <T : Activity> start(cls: Class<T>, append: Boolean = false): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        // Append mode tells the screen that 20 questions already exist, so the total shown is 20
        // more than the new count: 30 new questions show as 50.
        if (append) intent.putExtra("is_append", true).putExtra("origin_amount", 20)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Kept so a test can reach the preview's binding after confirmAndPreview returns.
     */
    private var preview: PreviewPaperActivity? = null

    /** Opens the preview with the confirmed form; returns the form and the pages made. */
    private fun confirmAndPreview(screen: Activity): Pair<EquationFormBean, List<PaperBean>> {
        click(screen, "预览题目")
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PreviewPaperActivity::class.java.name, next.component!!.className)
        // The extra is read as a PaperForm and cast to EquationFormBean, so a different runtime
        // type fails here.
        val form = next.getParcelableExtra<PaperForm>("EquationFormBean") as EquationFormBean
        preview = Robolectric.buildActivity(PreviewPaperActivity::class.java, next).setup().get()
        val binding = preview!!.getBinding() as PreviewPaperBinding
        // Waits for the adapter to be set, which the test takes as the sign that the pages are
        // built.
        waitFor("the pages") { binding.pageList.adapter != null }
        return form to (binding.pageList.adapter as PaperAdapter).getPapers()
    }

    /**
     * Collects every NumberSplitView in the tree, depth-first.
     */
    private fun splitViews(view: View): List<NumberSplitView> = when (view) {
        is NumberSplitView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { splitViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun plusMinusOptionsPreviewAndWorksheet() {
        val screen = start(PlusMinusActivity::class.java)
        // Re-reads the text on each call, so the waits see the preview as it changes.
        val previewText = { findPreview(screen.window.decorView) }
        // Preview items are numbered, and findPreview returns the first text starting with "1、",
        // or an empty string.
        waitFor("the first preview") { previewText().startsWith("1、") }
        click(screen, "减法")
        // Subtraction only: there is a minus and no plus anywhere in the preview text.
        waitFor("a subtraction preview") { previewText().contains("-") && !previewText().contains("+") }
        click(screen, "20以内")
        val bar = screen.findViewById<RangeSeekBar>(R.id.seekBar)
        // With range 20, the bar's last tick reads 100, the most questions allowed.
        assertEquals("100", bar.tickMarkTextArray.last().toString())
        dragToEnd(bar)
        assertEquals("（共100道题）预览题目", screen.findViewById<TextView>(R.id.previewTotalText).text.toString())

        val (form, papers) = confirmAndPreview(screen)
        assertEquals(1, form.kind)
        assertEquals(1, form.calcType)
        assertEquals(20, form.maxLimit)
        assertEquals(100, form.equationCount)
        // Together the pages hold exactly the confirmed count, however many pages it spans.
        assertEquals(100, papers.sumOf { it.equations.size })
        assertEquals("20以内的减法", papers[0].calcTypeName)
        // Every operation is SUB and every result lies in 0..19.
        assertTrue(papers.flatMap { it.equations }.all { it.opList!!.all { op -> op == Op.SUB } && it.result!! in 0 until 20 })
    }

    private fun findPreview(root: View): String {
        if (root is TextView && root.text.startsWith("1、")) return root.text.toString()
        // An empty string means no match, so the search goes on through the remaining children.
        if (root is ViewGroup) for (i in 0 until root.childCount) findPreview(root.getChildAt(i)).let { if (it.isNotEmpty()) return it }
        return ""
    }

    @Test
    fun multiplyOptionsPreviewAndWorksheet() {
        val screen = start(MultiplyActivity::class.java)
        waitFor("the first preview") { findPreview(screen.window.decorView).contains("×") }
        click(screen, "除法")
        waitFor("a division preview") { findPreview(screen.window.decorView).contains("÷") }
        // the range labels follow the operation
        assertTrue(find(screen.window.decorView, "1000以内") != null)
        click(screen, "100以内")
        click(screen, "填空")
        waitFor("a fill-in preview") { findPreview(screen.window.decorView).contains("(   )") }

        val (form, papers) = confirmAndPreview(screen)
        // kind 7 and method 4 are what this screen writes into the form for division.
        assertEquals(7, form.kind)
        assertEquals(4, form.method)
        assertEquals(100, form.maxLimit)
        assertTrue(form.isEmpty)
        assertEquals("100以内的除法", papers[0].calcTypeName)
        val items = papers.flatMap { it.equations }
        assertEquals(form.equationCount, items.size)
        // Each item is a single division, with the fill-in blank on one of the two operands, index
        // 0 or 1.
        assertTrue(items.all { it.opList == arrayListOf(Op.DIV) && it.emptyIndex in 0..1 })
    }

    @Test
    fun numberSplitOptionsDiagramsAndWorksheet() {
        val screen = start(NumberSplitActivity::class.java)
        val line1 = screen.findViewById<NumberSplitView>(R.id.line1)
        // The diagram gets its equation once the first generation finishes.
        waitFor("the diagrams") { line1.equation != null }
        click(screen, "仅分解")
        // numberSplitType 1 is what the decomposition-only choice yields; the layouts checked next
        // show which half is visible.
        waitFor("a decomposition diagram") { line1.equation!!.numberSplitType == 1 }
        assertEquals(View.VISIBLE, line1.findViewById<View>(R.id.layout_decomposition).visibility)
        assertEquals(View.GONE, line1.findViewById<View>(R.id.layout_composition).visibility)

        val (form, papers) = confirmAndPreview(screen)
        assertEquals(6, form.kind)
        assertEquals(1, form.calcType)
        assertEquals(30, form.equationCount)
        assertEquals("10以内的数的分解", papers[0].calcTypeName)
        val items = papers.flatMap { it.equations }
        assertEquals(30, items.size)
        assertTrue(items.all { it.numberSplitType == 1 && it.result!! <= 10 })
        // the pages draw each item in NumberSplitView, the answers view with the blanks filled
        val binding = preview!!.getBinding() as PreviewPaperBinding
        idle()
        assertTrue(splitViews(binding.pageList).let { it.isNotEmpty() && it.none { v -> v.showAnswer } })
        // Tapping the answers label shows the copies inside scrollView with the blanks filled,
        // while the page list keeps them blank.
        click(preview!!, preview!!.getString(R.string.preview_answers))
        assertTrue(splitViews(binding.scrollView).let { it.isNotEmpty() && it.all { v -> v.showAnswer } })
    }

    @Test
    fun numberSplitViewShowsTheBlankOnlyWithAnswers() {
        val view = NumberSplitView(RuntimeEnvironment.getApplication())
        // emptyIndex 1 leaves the second part blank while the total 7 still shows.
        val item = Equation(arrayListOf(3, 4), 7, arrayListOf(Op.ADD), emptyIndex = 1, numberSplitType = 1)
        view.equation = item
        val second = view.findViewById<TextView>(R.id.tv_input_second_value)
        assertEquals("", second.text.toString())
        assertEquals("7", view.findViewById<TextView>(R.id.tv_result).text.toString())
        view.showAnswer = true
        // The answer is checked after updateViews redraws the view with showAnswer on.
        view.updateViews()
        assertEquals("4", second.text.toString())
        // composition with the total blank
        view.equation = Equation(arrayListOf(3, 4), 7, arrayListOf(Op.ADD), emptyIndex = -1, numberSplitType = 2)
        assertEquals("7", view.findViewById<TextView>(R.id.tv_result2).text.toString())
        assertEquals("3", view.findViewById<TextView>(R.id.tv_input_first_value2).text.toString())
    }

    @Test
    fun appendModeShowsTotalsAndReturnsTheForm() {
        // Each screen uses its own ids for the added-count and total views, so the triple pairs
        // each class with those two ids.
        val screens = listOf(
            Triple(PlusMinusActivity::class.java, R.id.addedAmountText, R.id.previewTotalText),
            Triple(MultiplyActivity::class.java, R.id.tvAppendCount, R.id.tvAppendCountDetail),
            Triple(NumberSplitActivity::class.java, R.id.tvAppendCount, R.id.tvAppendCountDetail),
        )
        for ((cls, added, total) in screens) {
            val screen = start(cls, append = true)
            assertEquals("新增加了30道题目", screen.findViewById<TextView>(added).text.toString())
            val totalView = screen.findViewById<TextView>(total)
            assertEquals("（共50道题）预览题目", totalView.text.toString())
            assertEquals(View.VISIBLE, totalView.visibility)
            // In append mode the plain preview button is hidden, and the total line serves as the
            // confirm action instead.
            assertFalse(find(screen.window.decorView, "预览题目")!!.isShown)
            totalView.performClick()
            idle()
            assertTrue(screen.isFinishing)
            // Confirming returns the form to the caller as an OK result instead of opening a
            // preview.
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            val form = shadowOf(screen).resultIntent.getParcelableExtra<PaperForm>("EquationFormBean") as EquationFormBean
            // The returned form counts only the 30 new questions, not the 50 shown as the total.
            assertEquals(30, form.equationCount)
            assertNotEquals(0, form.kind)
        }
    }

    /**
     * Repeats are off, so the generator checks can demand all-distinct output; build sets the
     * remaining options.
     */
    private fun form(kind: Int, range: Int, count: Int, build: EquationFormBean.() -> Unit = {}) =
        EquationFormBean().apply {
            this.kind = kind
            this.range = range
            equationCount = count
            setRepeat(false)
            build()
        }

    @Test
    fun plusMinusKeepsRangeCarryAndBorrow() {
        // no carry, no borrow: each digit stays in 0..9 and every step within the range
        val plain = gen { EquationFactory.generatePlusMinus(form(1, 100, 200) { mode = 2; operandCount = 4 }, null) }
        assertEquals(200, plain.size)
        assertEquals("distinct without repeat", 200, plain.toSet().size)
        for (e in plain) {
            var value = e.valueList!![0]
            e.opList!!.forEachIndexed { i, op ->
                val next = e.valueList!![i + 1]
                if (op == Op.ADD) {
                    assertTrue("$e carries", value % 10 + next % 10 < 10)
                    value += next
                } else {
                    assertTrue("$e borrows", next % 10 <= value % 10)
                    value -= next
                }
                assertTrue("$e leaves the range", value in 0 until 100)
            }
            assertEquals(value, e.result)
        }
        // carry and borrow allowed: some do, all stay in range
        val free = gen { EquationFactory.generatePlusMinus(form(1, 20, 100) { mode = 2; setCarry(true); setBorrow(true) }, null) }
        assertTrue(free.all { it.result!! in 0 until 20 })
        // At least one first-step addition must carry, which shows carry is actually used, not
        // merely allowed.
        assertTrue(free.any { it.opList!![0] == Op.ADD && it.valueList!![0] % 10 + it.valueList!![1] % 10 >= 10 })
        // fewer distinct sums than asked for (range 10, additions): still the full count
        assertEquals(80, gen { EquationFactory.generatePlusMinus(form(1, 10, 80) { mode = 0; operandCount = 2 }, null) }.size)
    }

    @Test
    fun multiplyIsExactAndWithinRange() {
        // Methods 3 and 4 fix the operation to MUL and DIV. Method 0 may give either, so it is
        // checked only for exactness.
        for (method in listOf(3, 4, 0)) {
            val list = gen { EquationFactory.generateMultiply(form(7, 100, 60) { this.method = method }, null) }
            assertEquals(60, list.size)
            for (e in list) {
                val (a, b) = e.valueList!!
                val op = e.opList!!.single()
                when (method) {
                    3 -> assertEquals(Op.MUL, op)
                    4 -> assertEquals(Op.DIV, op)
                }
                // Division must be exact: for 56 ÷ 8 = 7, the dividend 56 equals 8×7.
                if (op == Op.MUL) assertEquals(a * b, e.result) else assertEquals(a, b * e.result!!)
                // All three numbers lie in 1..range, so no factor, divisor or result is zero.
                assertTrue("$e", listOf(a, b, e.result!!).all { it in 1..100 })
                assertEquals(-1, e.emptyIndex)
            }
        }
        // With isShowDecimal set, each item has a blank at operand 0 or 1, and every result stays
        // within 10.
        val fillIn = gen { EquationFactory.generateMultiply(form(7, 10, 20) { this.method = 3; isShowDecimal = true }, null) }
        assertTrue(fillIn.all { it.emptyIndex in 0..1 && it.result!! <= 10 })
    }

    @Test
    fun numberSplitPartsNeverZeroAndBlanksByRule() {
        // Every mode is paired with both blank rules, giving six forms of 40 items each.
        for (mode in 0..2) for (rule in 0..1) {
            val list = gen { EquationFactory.generateNumberSplit(form(6, 20, 40) { this.mode = mode; splitMode = rule }, null) }
            assertEquals(40, list.size)
            for (e in list) {
                val (a, b) = e.valueList!!
                // Both parts are at least 1 and add up to the whole, which is at most the range.
                assertTrue("$e", a >= 1 && b >= 1 && a + b == e.result && e.result!! <= 20)
                when (mode) {
                    1 -> assertEquals(1, e.numberSplitType)
                    2 -> assertEquals(2, e.numberSplitType)
                    else -> assertTrue(e.numberSplitType in 1..2)
                }
                // Rule 0 blanks a part for decomposition (type 1) and nothing for composition
                // (type 2); rule 1 allows a blank at index 0 or 1, or none.
                if (rule == 0) assertTrue("$e", if (e.numberSplitType == 1) e.emptyIndex in 0..1 else e.emptyIndex == -1)
                else assertTrue(e.emptyIndex in -1..1)
            }
        }
    }

    @Test
    fun formMapsOntoPaperFormThroughAParcel() {
        val form = EquationFormBean().apply {
            kind = 6
            mode = 2
            operandCount = 2
            range = 50
            setBorrow(true)
            setCarry(false)
            setBlank(true)
            setRepeat(false)
            equationCount = 45
            splitMode = 1
            setClockMode(1)
            setSudokuType(2)
        }
        // Going through a Parcel makes the check cover PaperForm's parcelled form, not just the
        // setters.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(form, 0)
        parcel.setDataPosition(0)
        val read = parcel.readParcelable<PaperForm>(PaperForm::class.java.classLoader) as EquationFormBean
        parcel.recycle()
        // The setters map onto PaperForm names: mode becomes calcType, operandCount becomes
        // calcValueCount and range becomes maxLimit.
        assertEquals(listOf(2, 2, 50, 45), listOf(read.calcType, read.calcValueCount, read.maxLimit, read.equationCount))
        // Borrow is stored as isTui, carry as isJin and blank as isEmpty.
        assertEquals(listOf(true, false, true, false), listOf(read.isTui, read.isJin, read.isEmpty, read.isRepeat))
        // kind comes back as action, and splitMode comes back as blankMode.
        assertEquals(listOf(6, 1, 1, 2), listOf(read.action, read.blankMode, read.getClockMode(), read.getSudokuType()))
        assertEquals("50以内的数的组成", read.getDescription())
    }
}
