package app.util2

import com.google.gson.JsonParser as GsonParser

/** A server answer as compact JSON for the page's callback. */
object JsonParser {
    @JvmStatic
    fun jsonParse(json: String): String = GsonParser().parse(json).toString()
}
