/*
 * Fetches the device list on the IO dispatcher and shows it as a pick list in a dialog on the
 * share activity; a tapped row goes to ShareDeviceListener with the id list, and the cancel button
 * and cancel events go to listeners built with the activity.
 */
package app.push

import androidx.appcompat.app.AlertDialog
import com.torveria.app.R
import com.torveria.app.ShareActivity
import data.JobResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadDeviceListJob(activity: ShareActivity) {
        val loadResult = withContext(Dispatchers.IO) { LoadApiCoroutine(activity, null).invoke(this, null) as JobResult<List<DeviceInfo>> }
        // A failed load falls back to an empty list, so the dialog still opens with just the "All
        // devices" row.
        val devices = loadResult.getOrNull() ?: emptyList<DeviceInfo>()
        val labels = arrayListOf<String>()
        val deviceIds = arrayListOf<String?>()

        labels.add("All devices")
        // labels and deviceIds stay index-aligned: position 0 is "All devices" with a null id, and
        // position i+1 holds devices[i].
        deviceIds.add(null)

        for (device in devices) {
            labels.add("${device.name} (${device.type})")
            deviceIds.add(device.id)
        }

        val dialogBuilder = AlertDialog.Builder(activity, R.style.Theme_PushLinkApp)
        dialogBuilder.setTitle(activity.getText(R.string.share_select_devices))
        dialogBuilder.setItems(labels.toTypedArray<CharSequence>(), ShareDeviceListener(activity, deviceIds))
        dialogBuilder.setNegativeButton(activity.getText(android.R.string.cancel), FinishOnClickListener(activity))
        dialogBuilder.setOnCancelListener(FinishOnCancelListener(activity))
        val dialog = dialogBuilder.create()
        dialog.show()
    }
