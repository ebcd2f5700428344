/*
 * Hosts a single web page screen: onCreate builds the layout and toolbar from the intent's extras,
 * and onOptionsItemSelected closes the screen when the toolbar's up arrow is pressed.
 */
package com.ralbelor.systemhealthmonitor.feature.shared

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.ralbelor.systemhealthmonitor.R

/**
 * Shows the page at the "url" extra under a toolbar titled with the "title" extra.
 */
class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        // The toolbar must be set as the support action bar before supportActionBar returns it, so
        // the title and up arrow calls come after this line.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = intent.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val webView = findViewById<WebView>(R.id.webView)
        // With a WebViewClient set, links tapped in the page load inside this WebView instead of
        // being handed to another app.
        webView.webViewClient = WebViewClient()
        // A missing url extra loads nothing and leaves the page blank instead of failing.
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the id the up arrow reports; finishing returns to the screen below
        // instead of starting a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
