package app.update

/**
 * Stand-in for the string decoder and its key sources: it decodes nothing and gives back the text
 * it is handed, and the key sources give no key.
 */
object StringDecoder {
    @JvmStatic
    fun decode(text: String, first: Char, second: Char): String = text

    @JvmStatic
    fun decodeWith(text: String, first: Char, second: Char, third: Char): String = text

    fun decodePair(text: String, first: Char, second: Char): String = text

    fun decodeTriple(text: String, first: Char, second: Char, third: Char): String = text
}

object CharKeySourceA {
    @JvmStatic
    fun key(): Int = 0
}

object CharKeySourceB {
    @JvmStatic
    fun key(): Int = 0
}

object CharKeySourceC {
    @JvmStatic
    fun key(): Int = 0
}

object CharKeySourceD {
    @JvmStatic
    fun key(): Int = 0
}

object MaskSource {
    fun mask(): Int = 0
}

object SaltSource {
    fun salt(): Int = 0
}

object SeedSource {
    fun seed(): Int = 0
}

object ShiftSource {
    fun shift(): Int = 0
}
