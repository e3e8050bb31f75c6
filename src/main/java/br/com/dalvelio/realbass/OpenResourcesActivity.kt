/*
 * This activity fills in the reward-kit hook of the shared open-resources screen. It launches
 * reward with key REWARD_ON_UNLOCK_KIT on AppCoroutineScope, recreates the activity on completion
 * and does nothing on reward.
 */
package br.com.dalvelio.realbass

import com.ralvaria.kolb_general.AbstractOpenResourcesActivity
import kotlinx.coroutines.launch
import unnamed.AppCoroutineScope

class OpenResourcesActivity : AbstractOpenResourcesActivity() {

    companion object {
        const val initialValue: Int = 0
    }

    override fun loadRewardKit() {
        val onCompleteTask = { recreate() }
        val onRewardTask = { }
        AppCoroutineScope.launch {
            reward("REWARD_ON_UNLOCK_KIT", onCompleteTask, onRewardTask)
        }
    }
}
