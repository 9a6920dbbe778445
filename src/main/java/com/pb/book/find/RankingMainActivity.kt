/*
 * Hosts RankingMainFragment in fl_content and closes when the title bar's back button is tapped.
 */
package com.pb.book.find

import android.os.Bundle
import android.view.View
import com.pb.book.R
import com.pb.book.common.uibase.MGBaseActivity

class RankingMainActivity : MGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank_main)
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the existing one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            var fragment = RankingMainFragment()
            supportFragmentManager.beginTransaction().add(R.id.fl_content, fragment).commitAllowingStateLoss()
        }

        findViewById<View>(R.id.common_title_bar_left_button).setOnClickListener {
            finish()
        }
    }
}
