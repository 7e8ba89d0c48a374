/*
 * Builds one MoreAppItem per name, all flagged with the OFFLINE extra, which is false when absent,
 * and shows them through MoreApplicationAdapter. The buttons only set a result and finish.
 */
package com.belveren.kidsjumblewordsgame

import android.os.Bundle
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity

/**
 * Lists the developer's other apps, with bundled images when OFFLINE and their URLs otherwise.
 * Exit returns 555, which closes the menu; the other button and back return without it.
 */
class MoreApplicationsDialogue : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dlg_moreapps)
        val offline = intent.getBooleanExtra("OFFLINE", false)
        val names = resources.getStringArray(R.array.moreapps_names)
        // Names and images are paired by index, so the image array in use needs at least as many
        // entries as the names, or the mapping below throws.
        val images = resources.getStringArray(if (offline) R.array.moreapps_images else R.array.moreapps_urls)
        val items = ArrayList(names.indices.map { MoreAppItem(names[it], images[it], offline) })
        findViewById<ListView>(R.id.lv_moreapps).adapter = MoreApplicationAdapter(this, R.layout.row_moreapp, items)
        findViewById<Button>(R.id.btn_exit).setOnClickListener {
            setResult(555)
            finish()
        }
        findViewById<Button>(R.id.btn_stay).setOnClickListener { finish() }
    }
}
