/*
 * Exercises TaskDispatcher, whose second argument picks what it does with each payload, against an
 * in-memory SQLite store, a single-thread scheduler and Robolectric shadows. Each test builds a
 * payload, sends it through run, and checks the effects recorded in log, the database,
 * preferences, toasts or logcat. A direct executor runs callbacks inline so their effects are
 * visible before the assertions.
 */
package app.dispatch

import actions.PendingAction
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast
import androidx.lifecycle.Lifecycle.Event
import channels.*
import com.google.android.gms.tasks.*
import core.QueueState
import deferred.*
import engine.EngineHolder
import handlers.StreamHandler
import holders.ValueHolder
import idle.IdleTask
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.j_2
import java.util.concurrent.*
import jobs.JobState
import operations.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.shadows.*
import persistence.*
import queue.PendingQueue
import remote.*
import scheduling.*
import serial.SerialRunner
import startup.StartupTask
import sync.SyncRequest
import timers.TimerHandle
import work.*
import workers.Worker

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    /**
     * Runs each command on the calling thread, so continuations finish before the next line.
     */
    private val direct = Executor { it.run() }
    /**
     * A null path opens an in-memory database. Each test gets a new instance, so its tables start
     * empty.
     */
    private val store = LocalStore(SQLiteDatabase.create(null))
    /**
     * A real background thread; tests wait for it by submitting an empty task and calling get.
     */
    private val scheduler = Scheduler(Executors.newSingleThreadScheduledExecutor())
    private val log = ArrayList<Any?>()

    /**
     * Closes the in-memory database after every test.
     */
    @After fun close() = store.db.close()

    private fun run(payload: Any?, kind: Int) = TaskDispatcher(payload, kind).run()

    /**
     * Reads the first column of every row as a string, in cursor order.
     */
    private fun rows(sql: String) = store.query(sql).cursor().use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }

    @Test fun writesPreferenceQueue() {
        val queue = PreferenceQueue(getApplication().getSharedPreferences("q", 0), "k", ",")
        queue.queue.addAll(listOf("a", "b"))
        run(queue, 0)
        // Each element is followed by the separator, including the last one.
        assertEquals("a,b,", queue.preferences.getString("k", null))
    }

    @Test fun timesOutIntent() {
        val task = IntentTask(Intent(), TaskCompletionSource())
        run(task, 1)
        // Expects dispatch to complete the intent's source successfully.
        assertTrue(task.completion.task.isSuccessful)
    }

    @Test fun syncsClientOrLogsFailure() {
        val client = SyncRequest.Client({ Tasks.forResult<Any?>(1) }, direct)
        run(SyncRequest(client, direct), 2)
        // This load fails, so only the first client gets value 1, and exactly one warning is
        // logged.
        run(SyncRequest(SyncRequest.Client({ Tasks.forException(Exception()) }, direct), direct), 2)
        assertEquals(1, client.value)
        assertEquals(1, ShadowLog.getLogsForTag("SyncRequest").size)
    }

    @Test fun showsToast() {
        run(ValueHolder(null, Toast.makeText(getApplication(), "hi", 0)), 3)
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
    }

    @Test fun dispatchesPoolUnlessCancelled() {
        val job = JobState(false, false)
        // log.add returns true, so running this marks the job cancelled, and the second dispatch
        // must then skip it.
        val handle = WorkHandle(ValueHolder(job, Runnable { job.cancelled = log.add(1) }), 1)
        run(handle, 4)
        run(handle, 4)
        assertEquals(listOf(1), log)
        // Dispatch must also clear the handle's current value.
        assertNull(handle.current)
    }

    @Test fun finishesWorkTaskAndItemOnItsExecutor() {
        val task = WorkTask { log.add(it) }
        // This executor only records the runnable, so running it by hand shows that finish goes
        // through the task's executor.
        run(WorkItem(task), 6)
        (log[0] as Runnable).run()
        assertTrue(task.done.task.isSuccessful)
        val other = WorkTask(direct)
        run(other, 5)
        assertTrue(other.done.task.isSuccessful)
    }

    @Test fun performsQueuedOperation() {
        val runner = OperationRunner()
        runner.queue.add(Operation { log.add(1) })
        // Expects only the queued operation to run; the operation passed as the second argument is
        // not performed.
        TaskDispatcher(runner, Operation { log.add(2) }).run()
        assertEquals(listOf(1), log)
    }

    @Test fun sendsChannelReplyOrNoResult() {
        run(ChannelReply({ log.add(it) }, 1), 8)
        run(ResultHandler { log.add(it) }, 99)
        // Kind 8 delivers the stored 1, and a bare handler under kind 99 receives null.
        assertEquals(listOf(1, null), log)
    }

    @Test fun runsPendingActionsUntilBlocked() {
        val queue = PendingQueue()
        // The first action sets blocker to true through log.add, which must stop the second action
        // from running.
        queue.pending.addAll(listOf(PendingAction { queue.blocker = log.add(1) }, PendingAction { log.add(2) }))
        run(queue, 9)
        assertEquals(listOf(1), log)
    }

    @Test fun sendsPauseThenStop() {
        val owner = androidx.lifecycle.ProcessLifecycleOwner()
        run(owner, 10)
        // Expects ON_PAUSE and then ON_STOP, in that order.
        assertEquals(listOf(Event.ON_PAUSE, Event.ON_STOP), owner.registry.events)
    }

    @Test fun finishesStorageTaskEvenWhenWorkThrows() {
        val task = com.google.firebase.storage.StorageTask { throw IllegalStateException() }
        // The work's exception must propagate, and finish must still have run.
        assertThrows(IllegalStateException::class.java) { run(task, 11) }
        assertTrue(task.finished)
    }

    @Test fun runsDeferredActionOnceDirectlyOrThroughRunner() {
        val action = DeferredAction { log.add(1) }
        run(DeferredRunner(action), 13)
        run(action, 12)
        // A runner dispatch followed by a direct dispatch of the same action must add to log only
        // once.
        assertEquals(1, log.size)
    }

    @Test fun commitsStagedResultsOnlyOnSuccess() {
        // Each function stages one entry before returning, and only the successful task's entry
        // may reach remote_documents.
        val failed = QueueState(store.documents, TaskFunction { it["b"] = "2"; Tasks.forException<Any>(Exception()) }, scheduler)
        val state = QueueState(store.documents, TaskFunction { it["a"] = "1"; Tasks.forResult(3) }, scheduler)
        run(failed, 14)
        run(state, 14)
        // Blocks until work already queued on the scheduler thread has run.
        scheduler.executor.submit {}.get()
        assertEquals(3, state.result.task.result)
        // a1 is path a joined with contents 1; entry b from the failed task must be absent.
        assertEquals(listOf("a1"), rows("SELECT path || contents FROM remote_documents"))
    }

    @Test fun enqueuesWorkOnSerialRunner() {
        val runner = SerialRunner()
        run(Worker(runner) { log.add(Thread.currentThread()) }, 15)
        runner.executor.submit {}.get()
        // The work must run on the runner's thread, not on the test thread.
        assertNotSame(Thread.currentThread(), log[0])
    }

    @Test fun backfillsIndexAndReschedules() {
        // One remote document, so backfill indexes one path and logs a count of 1.
        store.execute("INSERT INTO remote_documents VALUES ('a', 1)")
        val handle = TimerHandle(null, scheduler, BackfillJob(store))
        run(handle, 16)
        assertEquals(listOf("a"), rows("SELECT * FROM index_entries"))
        assertEquals("Documents written: 1", ShadowLog.getLogsForTag("IndexBackfiller")[0].msg)
        // A non-null first shows that a follow-up run was set up.
        assertNotNull(handle.first)
    }

    @Test fun collectsGarbageAndReschedules() {
        // With limit 1, rows a and b go and c, which has the highest rowid, stays.
        store.execute("INSERT INTO remote_documents VALUES ('a', 1), ('b', 2), ('c', 3)")
        val state = CollectorState(GarbageCollector(store), CollectionPolicy(1), scheduler)
        run(state, 17)
        assertEquals(listOf("c"), rows("SELECT path FROM remote_documents"))
        // Both checks show collection started and a future was stored.
        assertTrue(state.started && state.future != null)
    }

    @Test fun buildsOverlaysOnlyWithMarker() {
        store.execute("INSERT INTO mutation_queues VALUES ('u', 1)")
        // The queue is acknowledged up to batch 1, so batch 1's change to c is skipped. Path a is
        // written by batches 2 and 3 and keeps batch 3's contents, 2.
        store.execute("INSERT INTO mutations VALUES ('u', 1, 'c', 0), ('u', 2, 'a', 1), ('u', 3, 'a', 2), ('u', 3, 'b', 3)")
        val migration = com.google.android.gms.common.api.internal.OverlayMigration(store)
        run(migration, 18)
        // Without the BUILD_OVERLAYS marker row, no overlays are written.
        assertEquals(0, rows("SELECT * FROM document_overlays").size)
        store.execute("INSERT INTO data_migrations VALUES ('BUILD_OVERLAYS')")
        run(migration, 18)
        assertEquals(listOf("a2", "b3"), rows("SELECT path || contents FROM document_overlays ORDER BY path"))
        // The marker row must be removed once the overlays are built.
        assertEquals(0, rows("SELECT * FROM data_migrations").size)
    }

    @Test fun clearsPlatformFlag() {
        val platform = j_2()
        run(platform, 19)
        // Expects the flag to be set to false, not left null.
        assertEquals(false, platform.flag)
    }

    @Test fun prefetchesFontManager() {
        val jni = FlutterJNI()
        run(StartupTask(EngineHolder(jni)), 20)
        // Dispatch must prefetch the default font manager through the JNI bridge.
        assertTrue(jni.fontManagerPrefetched)
    }

    @Test fun opensStreamWithOneHealthCheck() {
        val stream = RemoteStream(scheduler) {}
        run(StreamHandler(stream), 21)
        val check = stream.healthCheck!!
        run(StreamHandler(stream), 21)
        // A second dispatch on an already opened stream must keep the same health-check handle
        // instead of scheduling another.
        assertSame(check, stream.healthCheck)
        (check.first as Runnable).run()
        // Running the scheduled task directly moves the open stream to Healthy.
        assertEquals(StreamState.Healthy, stream.state)
    }

    @Test fun givesUpOnBackendOnce() {
        val monitor = ConnectionMonitor()
        run(monitor, 22)
        assertEquals(3, monitor.state)
        // The first dispatch sets state 3, and a second dispatch must throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(monitor, 22) }
    }

    @Test fun rethrowsInternalErrors() {
        // An Error comes back as an OutOfMemoryError wrapping the original, while other exceptions
        // come back wrapped in a RuntimeException.
        assertTrue(assertThrows(OutOfMemoryError::class.java) { run(OutOfMemoryError(), 23) }.cause is OutOfMemoryError)
        assertTrue(assertThrows(RuntimeException::class.java) { run(Exception(), 23) }.cause is Exception)
    }

    @Test fun firesScheduledTaskUnlessCancelled() {
        val handle = scheduler.schedule(TimerId.HEALTH_CHECK_TIMEOUT, 60_000L) { log.add(1) }
        run(handle, 24)
        run(handle, 24)
        // Two direct dispatches of the same handle must run its task only once.
        assertEquals(1, log.size)
    }

    @Test fun acceptsIdleTask() {
        // Passes when dispatching an IdleTask does not throw.
        run(IdleTask(), 25)
    }
}
