/*
 * Drives the make-ten, break-ten, clock and sudoku option screens under Robolectric and checks the
 * worksheets they produce. Each screen test taps views found by their label text, then follows the
 * started Intent into the preview screen to check the generated form, the pages and the answers
 * view. Every tap goes through click, which idles the main looper. Asynchronous work is polled by
 * waitFor until a condition holds or 30 seconds pass. The generator test calls EquationFactory
 * directly on a background dispatcher through gen and checks each item against the rules of its
 * kind. The last three tests set values on single views and read back their text, visibility,
 * invalidation or drawn pixels.
 */
package com.dradevia.cacl

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.adapters.PaperAdapter
import app.binding.PreviewPaperBinding
import com.dradevia.cacl.activity.BreakTenActivity
import com.dradevia.cacl.activity.ClockActivity
import com.dradevia.cacl.activity.MakeTenActivity
import com.dradevia.cacl.activity.PreviewPaperActivity
import com.dradevia.cacl.activity.SudokuActivity
import com.dradevia.cacl.bean.PaperBean
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.core.EquationFactory
import com.dradevia.cacl.core.EquationFormBean
import com.dradevia.cacl.core.Op
import com.dradevia.cacl.core.PaperForm
import com.dradevia.cacl.sudoku.GameDifficulty
import com.dradevia.cacl.sudoku.GameType
import com.dradevia.cacl.sudoku.SudokuSettings
import com.dradevia.cacl.sudoku.view.SudokuView
import com.dradevia.cacl.views.ClockView
import com.dradevia.cacl.views.TenView
import com.dradevia.cacl.views.TenViewPo
import databinding.ActivitySudokuBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PracticeTwoTest {

    /**
     * Read on each access, so it returns the application of the test that is running.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by 100 ms, so tasks posted with short delays in that window
     * run as well as those due now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * The condition is checked before the deadline, so a condition that already holds returns
     * without idling the looper.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            // Each pass fails the test once the 30-second deadline has passed; otherwise it idles
            // the looper and sleeps 5 ms so background threads can progress.
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(5)
        }
    }

    /**
     * The opt-in is needed for getCompleted; the block runs on the IO dispatcher while this thread
     * keeps pumping the main looper through waitFor.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun gen(block: suspend () -> List<Equation>): List<Equation> {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor("the generator") { job.isCompleted }
        // If the block threw, getCompleted rethrows that exception here, so generator failures
        // fail the test.
        return job.getCompleted()
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * label exactly, or null. Checkboxes and buttons are TextViews, so they are found by their
     * label too.
     */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the labelled view, or its nearest clickable parent (a list row). */
    private fun click(activity: Activity, text: String) {
        // Fails with a null-pointer exception when the label is absent; the loop then climbs to
        // the first clickable ancestor.
        var view = find(activity.window.decorView, text)!!
        while (!view.isClickable) view = view.parent as View
        view.performClick()
        idle()
    }

    /**
     * setup drives the activity through create, start, resume and visible before returning it.
     */
    private fun <T : Activity> start(cls: Class<T>): T =
        Robolectric.buildActivity(cls, Intent(context, cls)).setup().get()

    /**
     * Collects every view of type cls in the subtree, including the root; it does not descend into
     * a view that already matches.
     */
    private fun <T : View> views(root: View, cls: Class<T>): List<T> = when {
        cls.isInstance(root) -> listOf(cls.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), cls) }
        else -> emptyList()
    }

    /**
     * Confirms and opens the preview with the started Intent; checks that the pages draw the items in
     * [cls] views and that the answers view holds items passing [answered]. Returns the form and pages.
     */
    private fun <T : View> confirmAndPreview(screen: Activity, cls: Class<T>, answered: (T) -> Boolean): Pair<EquationFormBean, List<PaperBean>> {
        // Taps the confirm label, which records the preview Intent instead of launching it.
        click(screen, "生成练习")
        // nextStartedActivity removes the Intent it returns, so each call consumes one started
        // activity.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PreviewPaperActivity::class.java.name, next.component!!.className)
        // The form travels as a PaperForm extra; the cast fails if the screen sent a different
        // PaperForm type.
        val form = next.getParcelableExtra<PaperForm>("EquationFormBean") as EquationFormBean
        // The preview is built from that same Intent, so it generates from exactly the form the
        // screen sent.
        val preview = Robolectric.buildActivity(PreviewPaperActivity::class.java, next).setup().get()
        val binding = preview.getBinding() as PreviewPaperBinding
        // The adapter is only set after pages exist, so this waits for generation to finish.
        waitFor("the pages") { binding.pageList.adapter != null }
        waitFor("the items drawn by ${cls.simpleName}") { views(binding.pageList, cls).isNotEmpty() }
        click(preview, "答案")
        // The answers are shown in scrollView, a separate list; every matching view there must
        // pass answered.
        waitFor("the answers") { views(binding.scrollView, cls).let { it.isNotEmpty() && it.all(answered) } }
        return form to (binding.pageList.adapter as PaperAdapter).getPapers()
    }

    /**
     * The equation type is set first, then the count, then the caller's per-test options.
     */
    private fun form(kind: Int, count: Int, setup: EquationFormBean.() -> Unit = {}) =
        EquationFormBean().apply { setEquationType(kind); equationCount = count; setup() }

    @Test
    fun makeTenOptionsDiagramsAndWorksheet() {
        val screen = start(MakeTenActivity::class.java)
        val first = screen.findViewById<TenView>(R.id.firstTen)
        // The diagrams are filled asynchronously; an equation on the first one means the previews
        // are ready.
        waitFor("the diagrams") { first.equation != null }
        click(screen, "拆大数")
        // Once the split option is chosen, the first diagram's values [a, b] have a < b.
        waitFor("a split-the-big diagram") { first.equation!!.valueList!!.let { it[0] < it[1] } }
        // turning the template off hides the process and turns "显示10" off too
        click(screen, "过程模版")
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.viewMask).visibility)
        assertEquals(View.INVISIBLE, first.findViewById<View>(R.id.tvTen).visibility)
        assertFalse((find(screen.window.decorView, "显示10") as CheckBox).isChecked)

        // Answer-mode ten diagrams are recognised by showResult being on.
        val (form, papers) = confirmAndPreview(screen, TenView::class.java) { it.showResult }
        assertEquals(2, form.kind)
        // Method 1 is the a < b rule, the same one checked in generatorsKeepTheirRules.
        assertEquals(1, form.method)
        assertFalse(form.isProcess)
        val items = papers.flatMap { it.equations }
        // The screen's defaults yield 15 items across all pages.
        assertEquals(15, items.size)
        assertTrue(items.all { it.valueList!![0] < it.valueList!![1] && it.result!! > 10 })
    }

    @Test
    fun breakTenOptionsDiagramsAndWorksheet() {
        val screen = start(BreakTenActivity::class.java)
        val first = screen.findViewById<TenViewPo>(R.id.firstTenView)
        waitFor("the diagrams") { first.equation != null }
        // The ten slot shows "(10)" by default; tapping the label blanks it to empty brackets.
        assertEquals("(10)", first.findViewById<TextView>(R.id.tvTen).text.toString())
        click(screen, "显示10")
        assertEquals("(   )", first.findViewById<TextView>(R.id.tvTen).text.toString())

        val (form, papers) = confirmAndPreview(screen, TenViewPo::class.java) { it.showResult }
        assertEquals(3, form.kind)
        // The template stays on while showing ten is off, matching the tap above.
        assertTrue(form.isShowTemplate())
        assertFalse(form.isShowTen())
        val items = papers.flatMap { it.equations }
        assertEquals(15, items.size)
        // Every item is a single subtraction whose result is the first value minus the second.
        assertTrue(items.all { it.opList == arrayListOf(Op.SUB) && it.result == it.valueList!![0] - it.valueList!![1] })
    }

    @Test
    fun clockOptionsPreviewsAndWorksheet() {
        val screen = start(ClockActivity::class.java)
        val clocks = listOf(R.id.hourClock, R.id.minClock, R.id.secondClock).map { screen.findViewById<ClockView>(it) }
        // An hour other than 0 means the previews have been filled.
        waitFor("the previews") { clocks[0].hour != 0 }
        click(screen, "仅整点")
        // The whole-hour option sets all three previews' minutes to 0.
        waitFor("whole-hour previews") { clocks.all { it.min == 0 } }
        click(screen, "刻画时间")
        // This label's style shows the digital hour text on the clock.
        assertEquals(View.VISIBLE, clocks[0].binding.tvHour.visibility)
        click(screen, "罗马数字")
        // The Roman-numeral option turns the third preview's dial to 1.
        assertEquals(1, clocks[2].dial)
        click(screen, "24时计时法")

        // In the answers view a clock shows its time as clockModel 2.
        val (form, papers) = confirmAndPreview(screen, ClockView::class.java) { it.clockModel == 2 }
        assertEquals(5, form.kind)
        // The mode, style, accuracy and format values match the taps: accuracy 2 is whole hours
        // and format 1 is 24-hour time, as in the generator test.
        assertEquals(1, form.getClockMode())
        assertEquals(1, form.getClockStyle())
        assertEquals(2, form.getAccuracy())
        assertEquals(1, form.getTimeFormat())
        // The page title is the label of the chosen clock mode.
        assertEquals("刻画时间", papers[0].calcTypeName)
        val items = papers.flatMap { it.equations }
        assertEquals(9, items.size)
        // With 24-hour whole-hour settings every item's hour is in 0..23 and its minute is 0.
        assertTrue(items.all { it.valueList!![0] in 0..23 && it.valueList!![1] == 0 })
    }

    @Test
    fun sudokuOptionsPreviewsAndWorksheet() {
        val screen = start(SudokuActivity::class.java)
        val binding = screen.getBinding() as ActivitySudokuBinding
        // Each preview container holds one SudokuView once drawn; at first three 4x4 previews are
        // shown.
        waitFor("three 4x4 previews") { binding.sudoku3.childCount == 1 }
        click(screen, "九宫数独")
        click(screen, "困难")
        // Choosing the 9x9 type hides the third preview container.
        assertEquals(View.GONE, binding.sudoku3.visibility)
        val background = { (binding.sudoku1.getChildAt(0) as SudokuView).findViewById<ImageView>(R.id.iv_background) }
        // A 9x9 preview is recognised by its background drawable being built from bg_game3.
        waitFor("a 9x9 preview") { shadowOf(background().drawable).createdFromResId == R.drawable.bg_game3 }

        // Sudoku views are not checked for answers, so any view passes.
        val (form, papers) = confirmAndPreview(screen, SudokuView::class.java) { true }
        assertEquals(4, form.kind)
        assertEquals(2, form.getSudokuType())
        assertEquals(2, form.getDifficulty())
        val items = papers.flatMap { it.equations }
        assertEquals(4, items.size)
        // Four puzzles are generated, each a valid 9x9 grid with consistent givens.
        items.forEach { assertSudoku(it, GameType.Default_9x9) }
    }

    /** A solved grid of the type's size whose rows, columns and boxes each hold 1..n; the givens agree with it. */
    private fun assertSudoku(item: Equation, type: GameType) {
        val n = type.size
        val grid = item.valueList!!
        assertEquals(n * n, grid.size)
        val all = (1..n).toSet()
        for (i in 0 until n) {
            assertEquals(all, (0 until n).map { grid[i * n + it] }.toSet())
            assertEquals(all, (0 until n).map { grid[it * n + i] }.toSet())
            // Box i starts at these coordinates; for a 9-wide grid with 3-wide, 3-high sections
            // and i = 4, top = 4/3*3 = 3 and left = 4%3*3 = 3. Cell k of the box is then row 3 +
            // k/3, column 3 + k%3.
            val top = i / (n / type.sectionWidth) * type.sectionHeight
            val left = i % (n / type.sectionWidth) * type.sectionWidth
            assertEquals(all, (0 until n).map { grid[(top + it / type.sectionWidth) * n + left + it % type.sectionWidth] }.toSet())
        }
        assertEquals(n * n, item.sudokuValue.size)
        // Each given is either blank (0) or equals the solution cell at the same index.
        assertTrue(item.sudokuValue.withIndex().all { (i, v) -> v == 0 || v == grid[i] })
        // At least one cell is blank, so the puzzle is not fully given.
        assertTrue(item.sudokuValue.count { it == 0 } > 0)
    }

    @Test
    fun generatorsKeepTheirRules() {
        // Method 0 requires a >= b, method 1 requires a < b and method 2 allows either. In every
        // case both addends are in 2..9 and the sum is over 10.
        for (method in 0..2) {
            val items = gen { EquationFactory.generateMakeTen(form(2, 30) { this.method = method }, null) }
            assertEquals(30, items.size)
            assertTrue(items.all { e ->
                val (a, b) = e.valueList!!
                a in 2..9 && b in 2..9 && e.result == a + b && a + b > 10 &&
                    when (method) { 0 -> a >= b; 1 -> a < b; else -> true }
            })
        }
        val breakTen = gen { EquationFactory.createBreakTenEquations(form(3, 30), null) }
        assertTrue(breakTen.all { e ->
            val (a, b) = e.valueList!!
            // With b at least a - 9, the result a - b is at most 9; for a = 13, b ranges over
            // 4..9.
            a in 11..19 && b in (a - 9)..9 && e.result == a - b
        })
        // Accuracy 0 allows any minute, 1 allows multiples of 5 and 2 allows only the hour. Format
        // 0 keeps hours in 1..12 and format 1 in 0..23.
        for (accuracy in 0..2) for (format in 0..1) {
            val clocks = gen { EquationFactory.createClockEquations(form(5, 20) { setAccuracy(accuracy); setTimeFormat(format) }, null) }
            assertEquals(20, clocks.size)
            assertTrue(clocks.all { e ->
                val (hour, minute) = e.valueList!!
                (if (format == 0) hour in 1..12 else hour in 0..23) && minute in 0..59 &&
                    when (accuracy) { 0 -> true; 1 -> minute % 5 == 0; else -> minute == 0 }
            })
        }
        // Every type and difficulty combination yields three valid puzzles.
        for (type in GameType.values()) for (difficulty in GameDifficulty.values()) {
            val puzzles = gen { EquationFactory.generate(form(4, 3) { setSudokuType(type.ordinal); setDifficulty(difficulty.ordinal) }, null) }
            assertEquals(3, puzzles.size)
            puzzles.forEach { assertSudoku(it, type) }
        }
        // harder puzzles leave more blanks
        val blanks = GameDifficulty.values().map { d ->
            gen { EquationFactory.generate(form(4, 1) { setSudokuType(2); setDifficulty(d.ordinal) }, null) }[0].sudokuValue.count { it == 0 }
        }
        // Only the first and third difficulties are compared.
        assertTrue(blanks[0] < blanks[2])
    }

    @Test
    fun tenViewsShowTheirAnswers() {
        val ten = TenView(context)
        // For 8 + 5 = 13, the make-ten diagram splits 5 into 2 (8 + 2 = 10) and 3 (10 + 3 = 13).
        ten.equation = Equation(arrayListOf(8, 5), 13, arrayListOf(Op.ADD))
        assertEquals("(   )", ten.findViewById<TextView>(R.id.tvResult).text.toString())
        ten.showResult = true
        assertEquals("( 13 )", ten.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals("( 2 )", ten.findViewById<TextView>(R.id.tvInputValue1).text.toString())
        assertEquals("( 3 )", ten.findViewById<TextView>(R.id.tvInputValue2).text.toString())
        ten.showResult = false
        // Turning showResult off blanks the filled slots again.
        assertEquals("(   )", ten.findViewById<TextView>(R.id.tvInputValue2).text.toString())

        val po = TenViewPo(context)
        // For 13 - 6 = 7, the break-ten diagram shows 3 (13 = 10 + 3) and 4 (10 - 6), and 4 + 3 =
        // 7.
        po.equation = Equation(arrayListOf(13, 6), 7, arrayListOf(Op.SUB))
        po.showResult = true
        assertEquals("( 7 )", po.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals("( 3 )", po.findViewById<TextView>(R.id.tvInputValue1).text.toString())
        assertEquals("( 4 )", po.findViewById<TextView>(R.id.tvInputValue2).text.toString())
        po.showResult = false
        assertEquals("(   )", po.findViewById<TextView>(R.id.tvInputValue2).text.toString())
        // Both views must draw themselves rather than skip onDraw.
        assertFalse(ten.willNotDraw() || po.willNotDraw())
    }

    @Test
    fun clockViewShowsTheTimeWithItsHands() {
        val clock = ClockView(context)
        clock.hour = 8
        clock.min = 5
        // clockModel 0 hides the digital hour text and 2 shows it.
        clock.clockModel = 0
        assertEquals(View.INVISIBLE, clock.binding.tvHour.visibility)
        clock.clockModel = 2
        assertEquals(View.VISIBLE, clock.binding.tvHour.visibility)
        // The digital text is zero-padded to two digits.
        assertEquals("08", clock.binding.tvHour.text.toString())
        assertEquals("05", clock.binding.tvMinute.text.toString())
        assertFalse(clock.willNotDraw())
        // Setting the hour must invalidate the view so the hands are redrawn.
        shadowOf(clock).clearWasInvalidated()
        clock.hour = 9
        assertTrue(shadowOf(clock).wasInvalidated())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun sudokuViewDrawsTheSolutionOnlyInAnswerStyle() {
        // A valid 4x4 solution; the puzzle blanks cells 0, 5 and 10.
        val solved = intArrayOf(1, 2, 3, 4, 3, 4, 1, 2, 2, 1, 4, 3, 4, 3, 2, 1)
        val puzzle = solved.copyOf().also { it[0] = 0; it[5] = 0; it[10] = 0 }
        val view = SudokuView(context)
        view.setSettingsAndGame(SudokuSettings(0, GameDifficulty.Easy, GameType.Unspecified, puzzle, null, null))
        // Lays the view out at exactly 400x400, draws it into a bitmap and counts strongly red
        // pixels (red over 200, green and blue under 100). Native graphics mode makes the drawing
        // produce real pixels.
        val answerPixels = {
            view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            pixels.count { Color.red(it) > 200 && Color.green(it) < 100 && Color.blue(it) < 100 }
        }
        // Before answer style is set, no red pixels are drawn.
        assertEquals(0, answerPixels())
        view.setAnswerStyle(solved)
        assertTrue(answerPixels() > 0)
    }
}
