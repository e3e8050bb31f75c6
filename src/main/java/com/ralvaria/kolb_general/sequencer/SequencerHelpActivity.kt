/*
 * Shows a titled, scrollable help page for the step sequencer, built in code without a layout
 * file: a padded TextView inside a ScrollView.
 */
package com.ralvaria.kolb_general.sequencer

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import com.ralvaria.kolb_general.R
import unnamed.BaseActivity
import unnamed.ViewUtils

/** How to use the step sequencer. */
class SequencerHelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.sequencer_help_title)
        val text = TextView(this).apply {
            setText(R.string.sequencer_help_text)
            setPadding(ViewUtils.dp(16), ViewUtils.dp(16), ViewUtils.dp(16), ViewUtils.dp(16))
        }
        // The ScrollView lets long help text scroll on small screens.
        setContentView(ScrollView(this).apply { addView(text) })
    }
}
