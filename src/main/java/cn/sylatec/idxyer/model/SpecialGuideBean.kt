/*
 * Two flags: whether to load the boot page and whether to recommend specials.
 */
package cn.sylatec.idxyer.model

data class SpecialGuideBean(val shouldLoadBootPage: Boolean, val shouldRecommendSpecial: Boolean) {
}
