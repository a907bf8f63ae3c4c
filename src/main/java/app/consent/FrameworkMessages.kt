/*
 * Replaces every framework placeholder in a message, defaulting to CCPA.
 */
package app.consent

fun fillFramework(message: String, framework: String?): String {
    return message.replace("##us_framework##", framework ?: "CCPA")
}
