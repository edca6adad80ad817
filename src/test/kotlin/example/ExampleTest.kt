/*
 * Runs ExampleActivity and follows it through standard output. It copies everything printed into a
 * buffer, waits for the activity's log lines, and taps close once each full-screen ad reports it
 * was shown.
 */
package example

import com.velvovik.showWindow
import com.velvovik.click
import com.velvovik.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/**
 * Starts the example under Robolectric and closes its two full-screen ads, as the user would.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleTest {
    @Test
    fun run() {
        val printed = ByteArrayOutputStream()
        val console = System.out
        // Autoflush is on, so each println reaches the buffer before waitFor checks it. The
        // finally block puts the console back even when a wait fails.
        System.setOut(PrintStream(TeeStream(console, printed), true))
        try {
            val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
            showWindow(activity)
            // Interstitial must come first: the rewarded ad loads only after the interstitial is
            // closed here.
            for (ad in listOf("Interstitial", "Rewarded")) {
                waitFor { "$ad shown" in printed.toString() }
                click(activity, "close")
                waitFor { "$ad closed" in printed.toString() }
            }
            waitFor { "Banner presented" in printed.toString() && "Native loaded" in printed.toString() }
        } finally {
            System.setOut(console)
        }
    }

    private class TeeStream(private val first: java.io.OutputStream, private val second: java.io.OutputStream) :
        java.io.OutputStream() {
        /**
         * Only the single-byte write is overridden. OutputStream's array writes call it once per
         * byte, so both streams get every byte.
         */
        override fun write(b: Int) {
            first.write(b)
            second.write(b)
        }
    }
}
