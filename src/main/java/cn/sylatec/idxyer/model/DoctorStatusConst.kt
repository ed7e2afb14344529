/*
 * Integer codes for a user's certification status, plus three predicates that sort those codes
 * into groups.
 */
package cn.sylatec.idxyer.model

object DoctorStatusConst {

    /**
     * 未申请认证
     */
    const val Init = 0

    /**
     * 临床医生
     */
    const val Doctor = 1

    /**
     * 认证失败
     */
    const val Fail = 2

    /**
     * 其他
     */
    const val Other = 3

    /**
     * 医学生
     */
    const val MedicalStudents = 4

    /**
     * 非临床医生
     */
    const val NotClinical = 5

    /**
     * 药学人员
     */
    const val Pharmacist = 6

    /**
     * 护理人员
     */
    const val Nurse = 7

    /**
     * 认证信息修改
     */
    const val Modifying = 8

    /**
     * 已提交认证
     */
    const val Processing = 9

    /**
     * 新其他
     */
    const val NewOther = 10

    /**
     * 教师
     */
    const val Teacher = 11

    /**
     * 行政人员
     */
    const val AdministrativeStaff = 12

    /**
     * 医药行业人员
     */
    const val HealthIndustryStaff = 13

    /**
     * 非医药行业人员
     */
    const val NotHealthIndustryStaff = 14

    /**
     * 未知状态
     */
    const val Unknow = -1

    /**
     * 判断是否属于认证用户类别
     */
    @JvmStatic
    fun isAttestUser(attestStatus: Int): Boolean {
        // Returns true for 3, 5, 6, 7, 10, 11, 12, 13 and 14. It returns false for Init, Doctor,
        // Fail, MedicalStudents, Modifying, Processing and Unknow. For example, isAttestUser(4) is
        // false, and that code is matched by isMedicalStudents instead.
        return attestStatus == Other || attestStatus == NotClinical || attestStatus == Pharmacist
                || attestStatus == Nurse
                || attestStatus == NewOther
                || attestStatus == Teacher
                || attestStatus == AdministrativeStaff
                || attestStatus == HealthIndustryStaff
                || attestStatus == NotHealthIndustryStaff
    }

    /**
     * True only for code 1, so doctors are never counted by isAttestUser.
     */
    @JvmStatic
    fun isSection(attestStatus: Int): Boolean = attestStatus == Doctor

    /**
     * True only for code 4.
     */
    @JvmStatic
    fun isMedicalStudents(attestStatus: Int): Boolean = attestStatus == MedicalStudents
}
