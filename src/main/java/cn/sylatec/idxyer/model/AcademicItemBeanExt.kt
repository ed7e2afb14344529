/*
 * Extends AcademicItemBean with two integer fields, rdna and pos, both starting at zero.
 */
package cn.sylatec.idxyer.model

import cn.sylatec.idxyer.post.data.model.AcademicItemBean

class AcademicItemBeanExt : AcademicItemBean() {
    var rdna = 0
    var pos = 0
}
