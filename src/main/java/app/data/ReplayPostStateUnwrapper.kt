/*
 * Passes a ReplayPostState through unchanged when its item is set and maps it to null otherwise,
 * so the envelope is kept rather than unwrapped.
 */
package app.data

import cn.sylatec.idxyer.post.data.model.ReplayPostState
import rx.functions.Func1

internal class ReplayPostStateUnwrapper : Func1<ReplayPostState, ReplayPostState> {
    override fun call(replayPostState: ReplayPostState): ReplayPostState? {
        return unwrap(replayPostState)
    }

    fun unwrap(replayPostState: ReplayPostState): ReplayPostState? {
        return if (replayPostState.item != null) {
            replayPostState
        } else {
            null
        }
    }

    companion object {
        val instance = ReplayPostStateUnwrapper()
    }
}
