/*
 * Builds each activity's content view through data binding in onCreate, after the parent class has
 * fixed the density and status bar. Subclasses supply a ViewModelArgs with the layout id, the
 * binding variable for the state view model and extra variables. initData and initViewModel run
 * before inflation, so they can prepare what the config returns, and onDestroy unbinds and clears
 * the binding.
 */
package com.dradevia.cacl.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.viewmodel.ViewModelArgs

abstract class BaseActivity : IBaseActivity() {
    var mBinding: ViewDataBinding? = null
        private set

    fun getBinding(): ViewDataBinding? = mBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化数据
        initData()
        initViewModel()
        //获取Config,并初始化ViewDataBinding
        val config = getDataBindingConfig()
        mBinding = DataBindingUtil.setContentView(this, config.itemId)
        mBinding?.lifecycleOwner = this
        //关联ViewModel
        mBinding?.setVariable(config.index, config.stateViewModel)
        //关联其他bean对象
        val v = config.values
        // Each key of config.values is a binding variable id, set to its mapped value, so layouts
        // can bind beans besides the view model.
        val iterator = v.keys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            mBinding?.setVariable(key, v[key])
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mBinding != null) {
            mBinding!!.unbind()
            mBinding = null
        }
    }

    protected abstract fun getDataBindingConfig(): ViewModelArgs

    /**
     * 初始化数据
     */
    open fun initData() {}

    open fun initViewModel() {}
}
