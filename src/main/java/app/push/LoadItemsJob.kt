/*
 * Loads one page of pushes into the list fragment: it first refreshes the fragment's id-to-name
 * device map, then fetches the page at the given offset, appends to or replaces the fragment's
 * pushes, and updates the adapter, empty text and load-more button. Both fetches run on the IO
 * dispatcher, while UI updates run in the caller's context. onComplete runs whether or not the
 * page loaded.
 */
package app.push

import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.torveria.app.R
import data.JobResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadItemsJob(pushListFragment: PushListFragment, offset: Int, clearExisting: Boolean, onComplete: (() -> Unit)?) {
        val devicesResult = withContext(Dispatchers.IO) { LoadDevicesJob(pushListFragment, null).invoke(this, null) as JobResult<List<DeviceInfo>> }
        val devices = devicesResult.getOrNull()
        // If the device fetch fails, the previous names are kept instead of being cleared.
        if (devices != null) {
            pushListFragment.deviceNames.clear()
            for (device in devices) {
                pushListFragment.deviceNames.put(device.id, device.name)
            }
        }

        val pageResult = withContext(Dispatchers.IO) { LoadPushPageJob(pushListFragment, offset, null).invoke(this, null) as JobResult<PushesResponse> }
        val pageData = pageResult.getOrNull()
        if (pageData != null) {
            if (clearExisting) {
                pushListFragment.pushes.clear()
            }

            pushListFragment.pushes.addAll(pageData.pushes)
            pushListFragment.total = pageData.total

            val allItems = pushListFragment.pushes
            // A copy is submitted, so the adapter never holds the fragment's mutable list.
            pushListFragment.adapter?.submitList(allItems.toList())

            val emptyText = pushListFragment.view?.findViewById<TextView>(R.id.empty_text)
            val loadMoreButton = pushListFragment.view?.findViewById<Button>(R.id.load_more)
            if (allItems.isEmpty()) {
                emptyText?.setVisibility(View.VISIBLE)
                emptyText?.setText(pushListFragment.getString(R.string.history_empty))
            } else {
                emptyText?.setVisibility(View.GONE)
            }

            // Load more stays visible while fewer items are held than the server total, e.g. 20 of
            // 45.
            loadMoreButton?.setVisibility(if (allItems.size < pushListFragment.total) View.VISIBLE else View.GONE)
        }

        val loadError = pageResult.exceptionOrNull()
        if (loadError != null) {
            Toast.makeText(pushListFragment.requireContext(), "Failed to load: " + loadError.message, Toast.LENGTH_SHORT).show()
        }

        onComplete?.invoke()
    }
