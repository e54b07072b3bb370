/*
 * Shows two stored settings, a URL and an auth key, and saves edits to them through the shared
 * ConfigManager. onCreate first takes the manager from AppSingleton, then fills both text views
 * from its current values, and only after that attaches a watcher to each view. Because the
 * watchers are added after the fields are filled, the first fill does not write anything back.
 */
package com.brivimex.scanner2.ui.config

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.brivimex.scanner2.R
import com.brivimex.scanner2.domain.AppSingleton
import com.brivimex.scanner2.domain.ConfigManager
import com.brivimex.scanner2.ui.BaseActivity

class ConfigActivity : BaseActivity() {

    private lateinit var configManager : ConfigManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)

        //DI
        val appSingleton = AppSingleton.getInstance()!!
        // This must run before fillTextFields, which reads the lateinit configManager, and the
        // not-null assertions throw if either the singleton or its manager is missing.
        configManager = appSingleton.configManager!!

        //filling the text fields
        fillTextFields()

        //set the tv address and the key
        val tvUrl = findViewById<TextView>(R.id.tvUrl)
        val tvKey = findViewById<TextView>(R.id.tvKey)

        tvUrl.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                val newUrl  = s.toString()
                // This runs after every change, so each keystroke stores the whole current field
                // text.
                configManager.urlPref = newUrl
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        })
        tvKey.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val newKey  = s.toString()
                configManager.authKeyPref = newKey
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        //set back button
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Copies the stored URL and key into tvUrl and tvKey.
     */
    private fun fillTextFields(){
        val urlPref = configManager.urlPref
        val authKeyPref = configManager.authKeyPref

        //set the tv address and the key
        val tvUrl = findViewById<TextView>(R.id.tvUrl)
        val tvKey = findViewById<TextView>(R.id.tvKey)

        tvUrl.text = urlPref
        tvKey.text = authKeyPref
    }
}
