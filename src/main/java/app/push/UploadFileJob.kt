/*
 * Uploads the content behind a Uri as a multipart POST to the pushes endpoint. It reads the MIME
 * type and display name from the content resolver, loads the whole stream into memory, adds the
 * optional source and target device ids, and maps the HTTP reply to a Result. The call blocks, so
 * uploadAndNotifyJob runs it on the IO dispatcher.
 */
package app.push

import android.net.Uri
import com.torveria.app.ShareActivity
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun uploadFileJob(activity: ShareActivity, contentUri: Uri, targetDeviceId: String?): Result<Unit> {
    val api = activity.pushClient
    val resolver = api.context.contentResolver

    // A Uri with no known type is sent as a generic binary stream.
    val mimeType = resolver.getType(contentUri) ?: "application/octet-stream"
    // The name stays "shared_file" when the query returns no cursor, no row or no display-name
    // column.
    var fileName = "shared_file"
    val cursor = resolver.query(contentUri, null, null, null, null)
    cursor.use { queryCursor ->
        val nameIndex = queryCursor?.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
        if (queryCursor != null && queryCursor.moveToFirst() && nameIndex!! >= 0) {
            fileName = queryCursor.getString(nameIndex)
        }
    }

    val inputStream = resolver.openInputStream(contentUri)
    if (inputStream == null) {
        return Result.failure(java.io.IOException("Cannot read file"))
    }

    // The output buffer starts at available() or 8192, whichever is larger, and grows as needed;
    // read returns -1 at end of stream, which ends the loop.
    val fileBytes = inputStream.use { readStream ->
        val outputStream = ByteArrayOutputStream(kotlin.math.max(8192, readStream.available()))
        val buffer = ByteArray(8192)
        var bytesRead = readStream.read(buffer)
        while (bytesRead >= 0) {
            outputStream.write(buffer, 0, bytesRead)
            bytesRead = readStream.read(buffer)
        }
        outputStream.toByteArray()
    }

    val requestBodyBuilder = MultipartBody.Builder()
    requestBodyBuilder.setType(MultipartBody.FORM)
    val fileRequestBody = fileBytes.toRequestBody(mimeType.toMediaType())
    requestBodyBuilder.addFormDataPart("file", fileName, fileRequestBody)

    // Blank ids are left out rather than sent as empty fields.
    if (!api.deviceId.isBlank()) {
        requestBodyBuilder.addFormDataPart("source_device_id", api.deviceId)
    }

    if (targetDeviceId != null && !targetDeviceId.isBlank()) {
        requestBodyBuilder.addFormDataPart("target_device_id", targetDeviceId)
    }

    val multipartBody = requestBodyBuilder.build()
    val request = Request.Builder()
        .url(api.serverUrl + "/api/pushes")
        .header("Authorization", "Bearer " + api.apiKey)
        .post(multipartBody)
        .build()

    try {
        val response = api.httpClient.newCall(request).execute()
        if (response.isSuccessful) {
            response.close()
            return Result.success(Unit)
        }
        // On an error reply the body is parsed as JSON and its error field becomes the message; a
        // body that does not parse keeps the status code, e.g. "500".
        val errorString = response.body?.string()
        var errorMessage = response.code.toString()
        try {
            val errorJson = JSONObject(errorString ?: "")
            errorMessage = errorJson.optString("error")
        } catch (ignored: Exception) {
        }
        return Result.failure(java.io.IOException(errorMessage))
    } catch (e: Exception) {
        return Result.failure(e)
    }
}
