package br.com.dalvelio.realbass

import androidx.annotation.Keep
import unnamed.JsonName

class Autoplay {

    @Keep
    data class PikingType(
        @JsonName("id")
        val id: Int,

        @JsonName("name")
        val name: String,

        @JsonName("notes")
        val notes: List<PikingData>
    )

    @Keep
    data class PikingData(
        @JsonName("time")
        val time: Int,

        @JsonName("string")
        val string: Int
    )

}
