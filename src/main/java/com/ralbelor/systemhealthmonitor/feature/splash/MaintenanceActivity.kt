/*
 * Shows a description passed in through the intent, and ends the whole process when back is
 * pressed.
 */
package com.ralbelor.systemhealthmonitor.feature.splash

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.ralbelor.systemhealthmonitor.R

import kotlin.system.exitProcess

class MaintenanceActivity : AppCompatActivity() {
    private var txtDescription: TextView? = null
    private var description : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintainenace)
        txtDescription = findViewById(R.id.txtDescription)
        // SplashScreenActivity.navigateActivity sets the "description" extra when maintenance mode
        // is on.
        description = intent.getStringExtra("description")
        txtDescription?.text = description

    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // The process ends right after finish, so leaving this screen shuts the app down.
        exitProcess(0)
    }
}
