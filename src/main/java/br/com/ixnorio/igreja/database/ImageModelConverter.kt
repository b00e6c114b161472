/*
 * Stores an ImagemModel in a single text column as Gson JSON and reads it back.
 */
package br.com.ixnorio.igreja.database

import androidx.room.TypeConverter

import br.com.ixnorio.igreja.utils.ImagemModel

import com.google.gson.Gson

class ImageModelConverter {

    val gson = Gson()

    @TypeConverter
    fun stringToImagemModel(string: String): ImagemModel =
        gson.fromJson(string, ImagemModel::class.java)

    /**
     * A null image is written as the JSON text null.
     */
    @TypeConverter
    fun imagemModelToString(imagem: ImagemModel?): String = gson.toJson(imagem)

}
