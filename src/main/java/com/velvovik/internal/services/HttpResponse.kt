/*
 * Makes one blocking HTTP call and wraps its status code together with the body as a JSON object,
 * or with what failed when the call or the parsing fails.
 */
package com.velvovik.internal.services

import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * @param json the body when it is a JSON object
 * @param error what failed: the exception, or the body that is not JSON
 */
class HttpResponse(val code: Int, val json: JSONObject?, val error: Any?) {

    companion object {
        /**
         * Posts the body as JSON, or gets the URL without a body. Blocks, so not on the main
         * thread.
         */
        fun request(url: String, body: String?): HttpResponse {
            return try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Connecting and reading each give up after 10 seconds, which surfaces as an
                // IOException caught below.
                connection.connectTimeout = 10_000
                connection.readTimeout = 10_000
                if (body != null) {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
                val code = connection.responseCode
                // Codes 400 and above read the error stream, so failed responses still carry their
                // body; a missing stream gives an empty text.
                val text = (if (code < 400) connection.inputStream else connection.errorStream)
                    ?.bufferedReader()?.use { it.readText() } ?: ""
                connection.disconnect()
                try {
                    // A blank body gives null json and null error; a body that is not a JSON
                    // object, such as an array, ends in the catch with the raw text as error.
                    HttpResponse(code, if (text.isBlank()) null else JSONObject(text), null)
                } catch (e: JSONException) {
                    HttpResponse(code, null, text)
                }
            } catch (e: IOException) {
                // Code 0 marks an I/O failure, whether before the status was read or while reading
                // the body; json is then null.
                HttpResponse(0, null, e)
            }
        }
    }
}
