/*
 * Carries a single Vote, which may be null, as the payload of a sync event.
 */
package cn.sylatec.idxyer.model

class VoteSyncEvent(
        val vote: Vote?
)
