/*
 * Declares a push service that adds nothing to DXYGPushUniformService and inherits all of its
 * behaviour.
 */
package cn.sylatec.idxyer.component

import cn.sylatec.library.beltenia.DXYGPushUniformService

class DxyBelteNiaService : DXYGPushUniformService()
