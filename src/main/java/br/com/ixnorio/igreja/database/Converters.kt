package br.com.ixnorio.igreja.database

import androidx.room.TypeConverter

import br.com.ixnorio.igreja.utils.ImagemModel

import java.util.Date

/**
 * The type converters of IgrejaDatabase in one class: Date (Notificacao), List<Int> (Plano.dias)
 * and ImagemModel (ItemMenu.image), each done by its own converter class.
 */
class Converters {

    /**
     * One instance of each converter serves all the type-converter methods of this class.
     */
    private val dateConverter = DateConverter()
    private val intListConverter = IntListConverter()
    private val imageModelConverter = ImageModelConverter()

    /**
     * The from-String converters take a non-null String, while the to-String ones below accept
     * null; how a null value is written is left to each converter class.
     */
    @TypeConverter
    fun stringToDate(string: String): Date? = dateConverter.stringToDate(string)

    @TypeConverter
    fun dateToString(date: Date?): String = dateConverter.DateToString(date)

    @TypeConverter
    fun stringToIntList(string: String): List<Int> = intListConverter.stringToList(string)

    @TypeConverter
    fun intListToString(list: List<Int>?): String = intListConverter.listToString(list)

    @TypeConverter
    fun stringToImagemModel(string: String): ImagemModel = imageModelConverter.stringToImagemModel(string)

    @TypeConverter
    fun imagemModelToString(imagem: ImagemModel?): String = imageModelConverter.imagemModelToString(imagem)
}
