package com.zenvivel.paylibrary.vip.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.zenvivel.paylibrary.R.id as ResourceIds
import com.zenvivel.paylibrary.R.layout as ResourceLayouts

class PurchaseDetailActivity : AppCompatActivity() {
    private lateinit var mBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceLayouts.activity_purchase_details)

        mBack = findViewById(ResourceIds.vip_purchase_back)
        // The back arrow behaves like the system back button, which by default finishes this
        // activity.
        mBack.setOnClickListener(View.OnClickListener { onBackClick(it) })
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }
}
