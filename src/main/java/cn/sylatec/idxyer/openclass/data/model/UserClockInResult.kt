/*
 * Wraps one integer count; being a plain class, it compares by identity, not value.
 */
package cn.sylatec.idxyer.openclass.data.model

class UserClockInResult(val count: Int) {
}
