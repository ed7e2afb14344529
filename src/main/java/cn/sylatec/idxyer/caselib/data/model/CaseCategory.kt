/*
 * Mutable data holder pairing an integer id with a category name; equality compares both fields.
 */
package cn.sylatec.idxyer.caselib.data.model

data class CaseCategory(
    var id: Int,
    var name: String
)
