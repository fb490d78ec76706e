/*
 * Handles a click on a Push from PushListFragment. In open mode it acts by item type: it views a
 * url, views a file through the server's files endpoint, or copies text to the clipboard.
 * Otherwise it starts the removal job in a coroutine.
 */
package app.push

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Click callback for a Push; the flag fixed at construction decides whether every item is
 * opened or copied, or removed.
 */
class MessageActionHandler(
    private val fragment: PushListFragment,
    private val opensItem: Boolean
) : (Push) -> Unit {
    override fun invoke(item: Push) {
        if (opensItem) {
            openOrCopy(item)
        } else {
            // Launching in the fragment's lifecycleScope ties the removal to the fragment, so the
            // coroutine is cancelled when that lifecycle is destroyed.
            fragment.lifecycleScope.launch {
                removeItemJob(fragment, item)
            }
        }
    }

    private fun openOrCopy(item: Push) {
        // A type other than the three listed, or a url item whose url is null, does nothing.
        when (item.type) {
            "url" -> item.url?.let { url ->
                fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            "file" -> fragment.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(fragment.api.serverUrl + "/api/files/" + item.id))
            )
            "text" -> {
                // requireContext throws if the fragment is not attached to a context when the
                // click arrives.
                val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // A null body is copied as an empty string.
                val clip = ClipData.newPlainText("PushLink", item.body ?: "")
                clipboard.setPrimaryClip(clip)
                Toast.makeText(fragment.requireContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
