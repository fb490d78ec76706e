/*
 * Deletes a push through deletePushJob on the IO dispatcher; on success it drops every local entry
 * with that id, decrements the total and resubmits a list copy, otherwise it shows a toast.
 */
package app.push

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeItemJob(pushListFragment: PushListFragment, item: Push) {
    val deleteResult = withContext(Dispatchers.IO) {
        deletePushJob(pushListFragment, item)
    }

    if (deleteResult.isSuccess) {
        pushListFragment.pushes.removeAll { pushItem -> (pushItem as Push).id == item.id }
        pushListFragment.total--
        pushListFragment.adapter?.submitList(pushListFragment.pushes.toList())
    } else {
        Toast.makeText(pushListFragment.requireContext(), "Delete failed", Toast.LENGTH_SHORT).show()
    }
}
