/*
 * Runs a block with System.out redirected and returns what it printed.
 */
package io.ralraro

import java.io.ByteArrayOutputStream
import java.io.PrintStream

fun captureOut(block: () -> Unit): String {
    val out = ByteArrayOutputStream()
    val original = System.out
    System.setOut(PrintStream(out, true))
    try {
        block()
    } finally {
        System.setOut(original)
    }
    return out.toString()
}
