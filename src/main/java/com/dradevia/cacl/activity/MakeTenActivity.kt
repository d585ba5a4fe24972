/*
 * Shows the make-ten screen, where two preview views, firstTen and secondTen, mirror observable
 * fields of MakeTenViewModel, and MakeTenActions lets the layout close the screen or open a
 * preview. Each observer copies its field into one or both views whenever that field changes.
 * Nothing here asks for a first value, so the views keep their layout state until the view model
 * changes a field. openPreview builds an equation bean, tracks it and sends it to
 * PreviewPaperActivity.
 */
package com.dradevia.cacl.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.databinding.Observable
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.StatusBarUtils
import com.dradevia.cacl.vm.MakeTenViewModel
import app.viewmodel.ViewModelArgs
import databinding.ActivityMakeTenBinding

class MakeTenActivity : BaseActivity() {

    inner class MakeTenActions {
        fun close() {
            finish()
        }

        fun openPreview() {
            EventLogger.logEvent("set_a_theme", 2)
            // The bean is built from the view model's current state, tracked, then sent under the
            // EquationFormBean extra, in the same order as on the clock screen.
            val bean = viewModel.buildEquation()
            viewModel.trackEquation(bean)
            Log.e("MainActivity", "onCreateQuestion: $bean")
            val intent = Intent(this@MakeTenActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", bean)
            startActivity(intent)
        }
    }

    /**
     * lateinit: set only in initViewModel, which must have run before onCreate registers the
     * observers, or the access throws.
     */
    private lateinit var viewModel: MakeTenViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager.instance.restoreUserTicket()
        AccountManager.instance.queryMemberInfo(this)
        setupPadding()
        observeViewModel()
    }

    private fun setupPadding() {
        val binding = getBinding() as ActivityMakeTenBinding
        binding.container.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
    }

    private fun observeViewModel() {
        viewModel.firstPreview.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityMakeTenBinding
                binding.firstTen.equation = viewModel.firstPreview.get()!!
                // A fixed label marks this as preview 1; secondTen gets label 2.
                binding.firstTen.num = "1"
            }
        })
        viewModel.secondPreview.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityMakeTenBinding
                binding.secondTen.equation = viewModel.secondPreview.get()!!
                binding.secondTen.num = "2"
            }
        })
        viewModel.show10.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityMakeTenBinding
                // Only the value 2 shows the ten; any other value, including null, hides it on
                // both previews.
                binding.firstTen.showTen = viewModel.show10.get() == 2
                binding.secondTen.showTen = viewModel.show10.get() == 2
            }
        })
        viewModel.processTemplate.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityMakeTenBinding
                // Follows the same rule as show10: the value 2 turns the process display on for
                // both previews, and anything else turns it off.
                binding.firstTen.showProcess = viewModel.processTemplate.get() == 2
                binding.secondTen.showProcess = viewModel.processTemplate.get() == 2
            }
        })
    }

    override fun getDataBindingConfig(): ViewModelArgs {
        // Binds the view model to the layout's vm variable and a new MakeTenActions to actions,
        // using activity_make_ten as the layout.
        return ViewModelArgs(R.layout.activity_make_ten, BR.vm, viewModel)
            .put(BR.actions, MakeTenActions())
    }

    override fun initViewModel() {
        viewModel = MakeTenViewModel()
    }
}
