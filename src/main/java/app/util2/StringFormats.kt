package app.util2

/** Plate texts. */
object StringFormats {
    private const val PLATE_COLOURS = "蓝黄白黑绿"

    /** A plate reading without the plate colour the recogniser puts before it ("蓝闽A12345" -> "闽A12345"). */
    @JvmStatic
    fun stripColorPrefix(plate: String): String =
        if (plate.length > 1 && PLATE_COLOURS.indexOf(plate[0]) >= 0) plate.substring(1) else plate
}
