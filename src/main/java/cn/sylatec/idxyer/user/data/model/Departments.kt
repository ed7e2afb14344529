/*
 * Holds department entries, each a title and code; the list starts empty.
 */
package cn.sylatec.idxyer.user.data.model

import java.util.ArrayList

class Departments {

    var items: List<Department> = ArrayList()

    class Department {

        var title = ""

        var code = 0
    }
}
