package app.message.api

import annotation.Body
import annotation.Route
import po.l_2

/**
 * Route target for "main/message"; the listener is sent under body key "message".
 */
interface MessageApi {
    @Route("main/message")
    fun sendMessage(@Body("message") messageListener: l_2<Int>)
}
