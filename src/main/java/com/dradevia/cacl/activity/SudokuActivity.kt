/*
 * Shows freshly generated sudoku puzzles as previews and opens a paper preview when the user
 * confirms. When the view model publishes previewEquations, each equation's sudokuValue is drawn
 * into its own frame as a new SudokuView. The view model's game type decides whether two or three
 * frames are filled. Its difficulty also goes into the settings of every drawn puzzle.
 */
package com.dradevia.cacl.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import androidx.databinding.Observable
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.sudoku.GameType
import com.dradevia.cacl.sudoku.view.SudokuView
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.StatusBarUtils
import com.dradevia.cacl.vm.SudokuViewModel
import com.dradevia.cacl.sudoku.SudokuSettings
import app.viewmodel.ViewModelArgs
import databinding.ActivitySudokuBinding

class SudokuActivity : BaseActivity() {

    private lateinit var viewModel: SudokuViewModel

    override fun getDataBindingConfig(): ViewModelArgs {
        // binding variable ids for the view model and the click handler
        return ViewModelArgs(R.layout.activity_sudoku, BR.vm, viewModel)
            .put(BR.actions, SudokuActions())
    }

    override fun initViewModel() {
        viewModel = SudokuViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager.instance.restoreUserTicket()
        AccountManager.instance.queryMemberInfo(this)

        applyPadding()
        observeViewModel()
    }



    private fun applyPadding() {
        val binding = mBinding as ActivitySudokuBinding
        binding.headerLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this),0,0)
    }

    private fun observeViewModel() {
        // The callback is attached at creation, so every later publication of previewEquations
        // redraws the frames.
        viewModel.previewEquations.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null list is ignored; otherwise it needs at least two entries, and three for
                // non-9x9 types, or the indexing throws.
                val equations = viewModel.previewEquations.get() ?: return
                val binding = mBinding as ActivitySudokuBinding
                renderSudoku(binding.sudoku1,equations[0].sudokuValue)
                renderSudoku(binding.sudoku2,equations[1].sudokuValue)

                // The 9x9 type fills only the first two frames, and every other type also fills
                // the third.
                if (viewModel.getGameType() != GameType.Default_9x9){
                    renderSudoku(binding.sudoku3,equations[2].sudokuValue)
                }
            }

        })

    }

    /**
     * Each call builds a fresh view from the current game type and difficulty instead of updating
     * an existing one.
     */
    private fun renderSudoku(layout: FrameLayout,value:IntArray){
        val sudokuView = SudokuView(this@SudokuActivity)
        val settings = SudokuSettings(0, viewModel.getDefaultDifficulty(),
            viewModel.getGameType(),
            value, null, null)

        sudokuView.setSettingsAndGame(settings)
        // Clearing the frame first keeps exactly one puzzle view per frame across repeated
        // refreshes.
        layout.removeAllViews()
        layout.addView(sudokuView)
    }

    inner class SudokuActions {

        fun onPreview() {
            EventLogger.logEvent("set_a_theme",4)
            // A new equation is created and tracked on every tap, then passed to the preview
            // screen as the "EquationFormBean" extra.
            val equationFormBean = viewModel.createEquation()
            viewModel.trackEquation(equationFormBean)

            Log.e("MainActivity","onCreateQuestion: $equationFormBean")
            val intent = Intent(this@SudokuActivity,PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean",equationFormBean)
            startActivity(intent)
        }

        fun onClose(){
            finish()
        }
    }
}
