/*
 * Groups user info, tasks and GradeRightItem entries; every field defaults to a new empty value,
 * so none starts null.
 */
package cn.sylatec.idxyer.user.data.model

import cn.sylatec.core.model.GradeRightItem

data class UserGradeBean(
        var userInfoDTO: UseInfoDTO = UseInfoDTO(),
        var taskDTO: ArrayList<TaskDTO> = ArrayList(),
        var interestsDTO: ArrayList<GradeRightItem> = ArrayList()
)
