/*
 * Wraps one integer status value for a training plan, with no other members.
 */
package cn.sylatec.idxyer.openclass.data.model

data class TrainPlanCompleteStatus(val status: Int) {
}
