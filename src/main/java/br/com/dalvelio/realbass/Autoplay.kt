/*
 * These are Gson-mapped data types. A picking type has an id, a name and a list of notes, and each
 * note holds integer time and string fields.
 */
package br.com.dalvelio.realbass

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class Autoplay {

    @Keep
    data class PikingType(
        @SerializedName("id")
        val id: Int,

        @SerializedName("name")
        val name: String,

        @SerializedName("notes")
        val notes: List<PikingData>
    )

    @Keep
    data class PikingData(
        @SerializedName("time")
        val time: Int,

        @SerializedName("string")
        val string: Int
    )

}
