/*
 * Holds a device token for push registration, with a fixed identifier and platform type.
 */
package br.com.ixnorio.igreja.notificacao

class PushDevice(val token: String) {
    val identifier: String = "com.example.pushapp"
    val type: String = "android"
}
