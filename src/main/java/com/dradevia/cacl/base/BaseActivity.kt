package com.dradevia.cacl.base

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.viewmodel.ViewModelArgs

abstract class BaseActivity : IBaseActivity() {
    var binding: ViewDataBinding? = null
        private set
    /**
     * initData runs before dataBindingConfig is read, so the config can use data set up there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化数据
        initData()
        //获取Config,并初始化ViewDataBinding
        val config = dataBindingConfig
        binding = DataBindingUtil.setContentView(this, config.itemId)
        // Lets LiveData in the layout update only while this activity is active.
        binding?.lifecycleOwner = this
        //关联ViewModel
        binding?.setVariable(config.index, config.viewModel)
        //关联其他bean对象
        val v = config.bindingParams
        val iterator = v.keys.iterator()
        while (iterator.hasNext()) {
            val key = iterator.next()
            binding?.setVariable(key, v[key])
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unbind releases the binding's listeners, and nulling it stops any use after destroy.
        if (binding != null) {
            binding!!.unbind()
            binding = null
        }
    }

    protected abstract val dataBindingConfig: ViewModelArgs

    /**
     * 初始化数据
     */
    abstract fun initData()
}
