package br.com.ixnorio.igreja.database

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DateConverterTest {

    @Test
    fun dataGuardadaVoltaIgual() {
        val converter = DateConverter()
        // Milliseconds are zeroed because the text keeps only whole seconds; otherwise the round
        // trip would not compare equal.
        val data = Calendar.getInstance().apply { set(2021, Calendar.MARCH, 5, 14, 30, 0); set(Calendar.MILLISECOND, 0) }.time
        val texto = converter.DateToString(data)
        assertEquals("05/03/2021/14:30:00", texto)
        assertEquals(data, converter.stringToDate(texto))
    }
}
