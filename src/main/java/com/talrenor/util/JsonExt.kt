package com.talrenor.util

import com.google.gson.JsonObject

/** JSON değerlerini güvenli okur (primitive dışı veya boş → null). */
fun str(o: JsonObject, key: String): String? {
    val e = o.get(key) ?: return null
    return if (e.isJsonPrimitive) e.asString.takeIf { it.isNotBlank() } else null
}

/**
 * Parses through Double, so "12.7" becomes 12; non-numeric, blank or non-primitive values give
 * null.
 */
fun int(o: JsonObject, key: String): Int? = str(o, key)?.toDoubleOrNull()?.toInt()
