package com.talrenor.util

import com.google.gson.JsonObject

/** JSON değerlerini güvenli okur (primitive dışı veya boş → null). */
fun JsonObject.str(key: String): String? {
    val e = get(key) ?: return null
    return if (e.isJsonPrimitive) e.asString.takeIf { it.isNotBlank() } else null
}

/**
 * Parses through Double, so "12.7" becomes 12; non-numeric, blank or non-primitive values give
 * null.
 */
fun JsonObject.int(key: String): Int? = str(key)?.toDoubleOrNull()?.toInt()
