/*
 * Downloads against the replacement backend: a paid file asked for, downloaded by the service and
 * shown as done; a season pack planned without the file already on the device and queued; pause,
 * resume, cancel and delete from the downloads screen; a finished file played from its local path.
 */
package com.ralletro.ralletro

import android.app.NotificationManager
import android.content.Intent
import android.text.format.Formatter
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralletro.ralletro.downloads.DownloadItem
import com.ralletro.ralletro.downloads.DownloadRepository
import com.ralletro.ralletro.downloads.DownloadService
import com.ralletro.ralletro.model.StreamOption
import com.ralletro.ralletro.network.LoginParams
import com.ralletro.ralletro.network.LoginRequest
import com.ralletro.ralletro.network.RetrofitClient
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.PortalStub

/**
 * A 2000dp-tall screen lets the RecyclerView lay out more rows as children, and card() searches
 * only laid-out children.
 */
@Config(qualifiers = "h2000dp")
class DownloadsTest : StubTest() {

    /**
     * Logs in as jonas through the API and stores the hash and user id. The points checks below
     * use id 101 for that user.
     */
    private fun signIn() {
        val r = runBlocking {
            RetrofitClient.getApiService(app).login(LoginRequest(params = LoginParams("jonas", "jonas-pass1"))).body()!!.result
        }
        SessionManager(app).createSession(r.hash!!.value, r.data.user_id, "")
    }

    /** Runs the service for the oldest command the app sent it. */
    private fun runService(stop: Boolean = true) {
        // nextStartedService takes the oldest intent sent to startService off Robolectric's queue.
        // The test fails here if none was sent.
        val intent = shadowOf(app).nextStartedService
        assertNotNull(intent)
        // The service is created and handed that intent with flags 0 and startId 1. The main
        // looper is then idled so the work posted to it runs.
        val service = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Destroyed after its command, so its worker cannot pick up what the test queues later.
        if (stop) service.destroy()
    }

    /**
     * Throws away every queued service intent, so that later runService calls or
     * nextStartedService checks see only what comes after.
     */
    private fun drainServices() { while (shadowOf(app).nextStartedService != null) Unit }

    /** The card of the download titled [title] on the downloads screen. */
    private fun card(a: DownloadsActivity, title: String): View {
        // Retries until a laid-out child's dlTitle equals the title. found!! fails the test if
        // idleUntil ends without a match.
        val rv = findRecycler(a.window.decorView)!!
        var found: View? = null
        idleUntil {
            found = (0 until rv.childCount).map { rv.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.dlTitle)?.text?.toString() == title }
            found != null
        }
        return found!!
    }

    /**
     * Depth-first search that returns the first RecyclerView in the tree, or null if there is
     * none.
     */
    private fun findRecycler(v: View): RecyclerView? = when (v) {
        is RecyclerView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findRecycler(v.getChildAt(it)) }
        else -> null
    }

    private fun clickDialogPositive() =
        ShadowDialog.getLatestDialog()!!.findViewById<Button>(R.id.dialog_button_positive).performClick()

    /**
     * Writes 1000 zero bytes to the file named after the file id with .mp4 in the service's
     * downloads directory, so a completed item can point at a real file.
     */
    private fun storedFile(fileId: String): File =
        File(DownloadService.downloadsDir(app), "$fileId.mp4").apply { writeBytes(ByteArray(1000)) }

    @Test
    fun paidFileIsAskedForThenDownloadsAndShowsDone() {
        signIn()
        // Jonas gets exactly the file's price of 5 points. After the download his backend balance
        // is expected to be 0.
        PortalStub.state().creditPoints(101, 5.0)
        val a = start(DownloadsActivity::class.java)
        // The download button of a stream option row (film 1, file 1012 costs 5 points to download).
        val adapter = StreamAdapter(listOf(StreamOption(1012, "en", "FHD", null, "5", 3.0, 5.0)), "1", a, StreamType.MOVIE)
        // The holder is built with a FrameLayout parent and bound at position 0, as a RecyclerView
        // would do it.
        val holder = adapter.onCreateViewHolder(FrameLayout(a), adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)
        holder.itemView.findViewById<ImageButton>(R.id.option_download_button).performClick()

        // The price prompt comes before anything is queued, so 1012 has no entry in the repository
        // until the positive button is pressed.
        assertTrue(dialogTexts().contains(str(R.string.confirm_download_msg, "5")))
        assertNull(DownloadRepository.get("1012"))
        clickDialogPositive()
        assertEquals("queued", DownloadRepository.get("1012")!!.status)

        // stop = false keeps the service alive, because its work must keep running until the item
        // reaches completed.
        runService(stop = false)
        assertTrue(idleUntil { DownloadRepository.get("1012")?.status == "completed" })
        val d = DownloadRepository.get("1012")!!
        val file = File(d.path!!)
        assertTrue(file.exists() && file.length() > 0)
        // 5 points credited minus 5 charged for the download.
        assertEquals(0.0, PortalStub.state().points(101), 0.001)
        assertFalse(d.title.isBlank())
        val done = str(R.string.dl_done, Formatter.formatShortFileSize(a, file.length()))
        // The card's status line must read dl_done with the file size, formatted by the same
        // Formatter call.
        assertTrue(idleUntil { card(a, d.title).findViewById<TextView>(R.id.dlStatus).text.toString() == done })
        val nm = app.getSystemService(NotificationManager::class.java)
        // A notification must have been posted with notif_dl_done as its title and the item's
        // title as its text.
        assertTrue(shadowOf(nm).allNotifications.any {
            it.extras.getCharSequence("android.title")?.toString() == str(R.string.notif_dl_done) &&
                it.extras.getCharSequence("android.text")?.toString() == d.title
        })
    }

    @Test
    fun seasonPackPlanSkipsStoredFileAndQueuesTheRest() {
        signIn()
        // 4 points are credited. The summary must then show pack_dl_price filled with 4 and 4, and
        // the two queued files must each carry a cap of 2.
        PortalStub.state().creditPoints(101, 4.0)
        // File 9111 already counts as completed, so the plan must report one file on the device
        // and leave 9111 out of the queue.
        DownloadRepository.enqueue(DownloadItem(fileId = "9111", postId = "9", title = "Harbor", status = "completed"))
        val a = start(DownloadsActivity::class.java)
        // Opening the screen may send service intents. Dropping them lets the later assertNotNull
        // show that the pack itself started the service.
        drainServices()
        PackDownload.showDialog(a, PackDownload.SCOPE_SEASON, 91, "Harbor S1")

        val dialog = ShadowDialog.getLatestDialog()!!
        val btn = dialog.findViewById<Button>(R.id.packBtnDownload)
        // The download button is expected to stay disabled until the plan has loaded.
        assertTrue(idleUntil { btn.isEnabled })
        val summary = dialog.findViewById<TextView>(R.id.packSummary).text.toString()
        assertTrue(summary, summary.contains(str(R.string.pack_dl_on_device, 1)))
        assertTrue(summary, summary.contains(str(R.string.pack_dl_price, "4", "4")))
        btn.performClick()

        val queued = DownloadRepository.all().filter { it.status == "queued" }
        assertEquals(setOf("9121", "9131"), queued.map { it.fileId }.toSet())
        // Each queued episode carries the pack title, season S01 and a 2-point cap, and the stored
        // 9111 keeps its completed status.
        assertTrue(queued.all { it.packTitle == "Harbor S1" && it.season == "S01" && it.maxPoints == 2.0 })
        assertEquals("completed", DownloadRepository.get("9111")!!.status)
        assertNotNull(shadowOf(app).nextStartedService)
        // The toast reports the two files that were queued.
        assertEquals(str(R.string.pack_dl_queued, 2), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pauseResumeCancelAndDeleteActOnTheStore() {
        // The completed item gets a real file, so the test can check that deleting it removes the
        // file from disk.
        val path = storedFile("1041").absolutePath
        DownloadRepository.enqueueAll(listOf(
            DownloadItem(fileId = "1011", postId = "1", title = "Running", status = "downloading"),
            DownloadItem(fileId = "1021", postId = "2", title = "Halted", status = "paused"),
            DownloadItem(fileId = "1031", postId = "3", title = "Waiting", status = "queued"),
            DownloadItem(fileId = "1041", postId = "4", title = "Finished", status = "completed", path = path),
        ))
        val a = start(DownloadsActivity::class.java)
        drainServices()

        // For the queued card, the item is gone only after the service has handled the command
        // that the click sent.
        card(a, "Waiting").findViewById<View>(R.id.dlAction).performClick()
        runService()
        assertNull(DownloadRepository.get("1031"))

        // The running item turns paused only through the service, which is why runService comes
        // before the check.
        card(a, "Running").findViewById<View>(R.id.dlAction).performClick()
        runService()
        assertEquals("paused", DownloadRepository.get("1011")!!.status)

        // The paused item becomes queued at once, with no service run, and a service start must
        // have been sent.
        card(a, "Halted").findViewById<View>(R.id.dlAction).performClick()
        assertEquals("queued", DownloadRepository.get("1021")!!.status)
        assertNotNull(shadowOf(app).nextStartedService)

        // Deleting the finished item asks first. Confirming must remove both the record and its
        // file.
        card(a, "Finished").findViewById<View>(R.id.dlAction).performClick()
        clickDialogPositive()
        assertNull(DownloadRepository.get("1041"))
        assertFalse(File(path).exists())
    }

    @Test
    fun finishedFilePlaysFromItsLocalPath() {
        val path = storedFile("1011").absolutePath
        DownloadRepository.enqueue(DownloadItem(fileId = "1011", postId = "1", title = "Vault", status = "completed", path = path))
        val a = start(DownloadsActivity::class.java)
        // Tapping a completed card must start CustomPlayerActivity with the local path and the
        // file id as extras.
        card(a, "Vault").performClick()

        val next: Intent = shadowOf(app).nextStartedActivity
        assertEquals(CustomPlayerActivity::class.java.name, next.component?.className)
        assertEquals(path, next.getStringExtra(PlayerLauncher.EXTRA_LOCAL_PATH))
        assertEquals("1011", next.getStringExtra(PlayerLauncher.EXTRA_FILE_ID))
    }
}
