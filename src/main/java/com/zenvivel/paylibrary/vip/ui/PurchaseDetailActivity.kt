/*
 * Shows the purchase-details layout, whose only handled interaction is a back image that leaves
 * the screen.
 */
package com.zenvivel.paylibrary.vip.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.zenvivel.paylibrary.R

class PurchaseDetailActivity : AppCompatActivity() {
    private lateinit var mBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_details)

        // mBack is lateinit, so it must be assigned here, after setContentView, before any access.
        mBack = findViewById(R.id.vip_purchase_back)
        // A click passes through onBackClick to onBackPressed, as the system back key would.
        mBack.setOnClickListener(View.OnClickListener { onBackClick(it) })
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }
}
