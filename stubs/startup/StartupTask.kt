// Stand-in for the `startup` boot-task library, which no registry serves: only the members the app's boot tasks
// call (context, run, needWait, runOnMainThread) and a runner that starts them.
package startup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

abstract class StartupTask {
    protected lateinit var context: Context
        private set

    abstract fun run()

    /** The start waits for this task before it returns. */
    open fun needWait(): Boolean = false

    open fun runOnMainThread(): Boolean = false

    internal fun attach(context: Context) {
        this.context = context
    }
}

object Startup {
    private const val TAG = "Startup"
    private val background = Executors.newSingleThreadExecutor()

    /**
     * Runs each task on the main thread when it asks for it, else in the background. Returns once every task that
     * needs waiting for has run. A task that throws is logged and the others go on.
     */
    fun start(context: Context, vararg tasks: StartupTask) {
        val onMain = Looper.myLooper() == Looper.getMainLooper()
        val waits = tasks.filter { it.needWait() && !(it.runOnMainThread() && onMain) }
        val latch = CountDownLatch(waits.size)
        tasks.forEach { task ->
            task.attach(context)
            val job = Runnable {
                try {
                    task.run()
                } catch (e: Throwable) {
                    Log.e(TAG, "${task.javaClass.simpleName} failed", e)
                } finally {
                    if (task in waits) latch.countDown()
                }
            }
            when {
                task.runOnMainThread() && onMain -> job.run()
                task.runOnMainThread() -> Handler(Looper.getMainLooper()).post(job)
                else -> background.execute(job)
            }
        }
        latch.await()
    }
}
