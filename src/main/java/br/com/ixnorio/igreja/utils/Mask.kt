package br.com.ixnorio.igreja.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Formats the text of editText while it is typed: each '#' of the mask takes one typed character
 * and the other mask characters are put in between, e.g. "##/##" turns "1225" into "12/25".
 * Characters beyond the mask are dropped.
 */
class Mask(private val mask: String, private val editText: EditText) : TextWatcher {

    private var isUpdating = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // setText below calls back into this watcher; the flag stops the recursion.
        if (isUpdating) return
        // Mask characters are stripped first, so editing formatted text does not double them.
        val texto = unmask(s?.toString() ?: "")
        val formatado = StringBuilder()
        var i = 0
        for (m in mask) {
            // No trailing literal is added: "12" with "##/##" stays "12", not "12/".
            if (i >= texto.length) break
            if (m == '#') {
                formatado.append(texto[i])
                i++
            } else {
                formatado.append(m)
            }
        }
        val novo = formatado.toString()
        if (novo != s?.toString()) {
            isUpdating = true
            editText.setText(novo)
            // The cursor always moves to the end, even after an edit in the middle.
            editText.setSelection(novo.length)
            isUpdating = false
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    companion object {
        /**
         * The text without the mask characters, e.g. "123.456.789-09" gives "12345678909".
         */
        fun unmask(s: String): String = s.replace(Regex("[.\\-/() :]"), "")
    }
}
