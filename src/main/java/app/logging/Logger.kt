/*
 * Holds no state; each line goes straight to standard output, interleaved with other println
 * output in call order.
 */
package app.logging

class Logger {

    /**
     * Prints the message as one line on standard output.
     */
    fun log(message: String) {
        println(message)
    }
}
