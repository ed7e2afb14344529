package cn.sylatec.idxyer.model

/**
 * Adds the rdna and pos fields to AcademicItemBean; both start at 0.
 */
class AcademicItemBeanExt : AcademicItemBean() {
    var rdna = 0
    var pos = 0
}
