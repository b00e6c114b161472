/*
 * Copies saved answers onto the field definitions with the same id and numbers each field by its
 * list position, changing the fields in place.
 */
package br.com.ixnorio.igreja.conta.cadastro

fun camposRotine(
    baseFields: List<DynamicFields>?,
    awnseredFields: List<DynamicAwnser>?
) {
    if (!baseFields.isNullOrEmpty()) {
        baseFields.forEachIndexed { index, fields ->
            if (!awnseredFields.isNullOrEmpty()) {
                awnseredFields.forEach { awnser ->
                    if (awnser.campoPersonalizado.id == fields.id) {
                        // If several answers share an id, the last matching one wins.
                        fields.resposta = awnser.resposta
                    }
                }
            }

            fields.index = index
        }
    }
}
