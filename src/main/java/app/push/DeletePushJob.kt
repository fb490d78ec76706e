/*
 * Sends an authenticated HTTP DELETE for one push and wraps the outcome in a Result; the call
 * blocks, so removeItemJob runs it on the IO dispatcher.
 */
package app.push

import okhttp3.Request

suspend fun deletePushJob(pushListFragment: PushListFragment, pushItem: Push): Result<Unit> {
        val apiClient = pushListFragment.api
        val request = Request.Builder()
            .url(apiClient.serverUrl + "/api/pushes/" + pushItem.id)
            .header("Authorization", "Bearer " + apiClient.apiKey)
            .delete()
            .build()

        try {
            val response = apiClient.httpClient.newCall(request).execute()
            response.close()
            if (response.isSuccessful) {
                return Result.success(Unit)
            }
            // A reply outside the 2xx range fails with its status code as the message, e.g. "HTTP
            // 404".
            return Result.failure(java.io.IOException("HTTP " + response.code))
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }
