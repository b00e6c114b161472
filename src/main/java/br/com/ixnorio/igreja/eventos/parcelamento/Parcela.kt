/*
 * Holds one installment option (its count, interest rate, per-installment value, total,
 * administrative fees and interest) so it can be passed between Android components as a Parcelable
 * or a Serializable. The Parcel constructor reads fields in the same order that writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. isChecked is declared
 * outside the primary constructor, so it is not written to the Parcel and takes no part in equals
 * or hashCode.
 */
package br.com.ixnorio.igreja.eventos.parcelamento

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import br.com.ixnorio.igreja.R
import java.io.Serializable

data class Parcela(
    val qtdeParcelas: Int,
    val percentJuros: Float,
    val valorParcela: Float,
    val valorTotal: Float,
    val valorTaxasAdministrativas: Float,
    val valorJuros: Float
) : Parcelable, Serializable {

    /**
     * Selection flag that the selecting screen changes in place; an instance rebuilt from a Parcel
     * starts with false.
     */
    var isChecked: Boolean = false

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    /**
     * The order must match the reads in the Parcel constructor; the five floats would swap
     * silently if either side were reordered.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(qtdeParcelas)
        parcel.writeFloat(percentJuros)
        parcel.writeFloat(valorParcela)
        parcel.writeFloat(valorTotal)
        parcel.writeFloat(valorTaxasAdministrativas)
        parcel.writeFloat(valorJuros)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A positive valorJuros picks the with-interest string, and zero or a negative value picks the
     * interest-free one. The value is formatted with the default locale, so 33.333 becomes 33.33
     * or 33,33.
     */
    fun getParcelaViewText(context: Context): String {
        return if (valorJuros > 0) {
            context.resources.getString(
                R.string.text_opcao_parcela_com_juros,
                qtdeParcelas,
                String.format("%.2f", valorParcela)
            )
        } else {
            context.resources.getString(
                R.string.text_opcao_parcela_sem_juros,
                qtdeParcelas,
                String.format("%.2f", valorParcela)
            )
        }
    }

    companion object CREATOR : Parcelable.Creator<Parcela> {
        override fun createFromParcel(parcel: Parcel): Parcela {
            return Parcela(parcel)
        }

        override fun newArray(size: Int): Array<Parcela?> {
            return arrayOfNulls(size)
        }
    }

}
