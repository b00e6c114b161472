/*
 * Holds a device token, a topic name and an active flag, with a fixed identifier and platform
 * type.
 */
package br.com.ixnorio.igreja.notificacao

class PushTopic(val token: String, val topic: String, val active: Boolean) {
  val identifier: String = "com.example.pushapp"
  val type: String = "android"

}
