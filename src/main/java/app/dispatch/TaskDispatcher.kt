/*
 * Runs one of several small jobs on a single payload object, chosen by the integer kind, so one
 * Runnable type can be posted to executors, schedulers or handlers for many purposes. Each branch
 * casts the payload to the type it expects, and a mismatch between payload and kind fails with a
 * ClassCastException. The branches work by changing state held on the payload, such as timer
 * futures, started flags, lifecycle flags and cleared callbacks. Kinds 16 and 17 schedule a new
 * dispatcher with the same payload and kind, so those jobs repeat after each run.
 */
package app.dispatch

import jobs.JobState

import work.WorkHandle
import work.WorkItem
import work.WorkTask

import startup.StartupTask

import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Lifecycle

import com.google.android.gms.tasks.Task

import actions.PendingAction
import auth.Account
import callbacks.Callback
import channels.ChannelReply
import channels.ResultHandler
import checks.Assertions
import core.QueueResults
import core.QueueState
import deferred.DeferredAction
import deferred.DeferredRunner
import handlers.StreamHandler
import holders.ValueHolder
import idle.IdleTask
import listeners.FailureListener
import logging.Logger
import operations.Operation
import operations.OperationRunner
import persistence.BackfillJob
import persistence.CollectionPolicy
import persistence.FlagConsumer
import persistence.LocalStore
import queue.PendingQueue
import remote.Connection
import remote.ConnectionMonitor
import remote.RemoteStream
import remote.StreamState
import remote.StreamTask
import scheduling.Scheduler
import scheduling.TimerId
import sync.SyncRequest
import timers.TimerHandle
import workers.Worker

import java.util.HashSet
import java.util.concurrent.ScheduledFuture

/**
 * Runnable that performs one of several small tasks on [payload]; [kind] selects the task.
 */
class TaskDispatcher(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    // The operation is not kept; kind 7 only needs the runner.
    constructor(owner: OperationRunner, operation: Operation) : this(owner, 7)

    /**
     * Kinds 0 through 25 each have their own branch, and any other value falls to the default
     * branch, which treats the payload as a ResultHandler.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val t = payload as PreferenceQueue
                // The lock on the queue stops other threads from changing it while it is written
                // out. Every entry is followed by the separator, so entries a and b with separator
                // "," are stored as "a,b,". commit() writes the preferences synchronously.
                synchronized(t.queue) {
                    val editor = t.preferences.edit()
                    val key = t.key
                    val builder = StringBuilder()
                    for (entry in t.queue) {
                        builder.append(entry)
                        builder.append(t.separator)
                    }
                    editor.putString(key, builder.toString()).commit()
                }
            }

            1 -> {
                val t = payload as IntentTask
                // Logs a warning and then completes the task with null. trySetResult does not
                // throw if the task has already completed.
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + t.intent.action + " finishing.")
                t.completion.trySetResult(null)
            }

            2 -> {
                val t = payload as SyncRequest
                val client = t.client
                // Loads from the client's source, then chains TaskAction kind 3 on the client's
                // executor. Failures anywhere in the chain go to FailureListener on the request's
                // own executor.
                client.source.load().onSuccessTask(client.executor, TaskAction(client, 3)).addOnFailureListener(t.executor, FailureListener(t, 1))
            }

            3 -> {
                val t = payload as ValueHolder
                // The toast is nullable, so nothing is shown when it is absent.
                val toast = t.secondary as Toast?
                toast?.show()
            }

            4 -> {
                val t = payload as WorkHandle
                val holder = t.holder
                if (holder != null) {
                    // Dispatches only a job that is neither cancelled nor completed.
                    val job = holder.primary as JobState
                    if (!job.cancelled && !job.completed) {
                        holder.dispatch()
                    }
                }
                // current is cleared in every case, including when there is no holder.
                t.current = null
            }

            5 -> {
                val t = payload as WorkTask
                t.finish()
            }

            6 -> {
                val t = payload as WorkItem
                val task = t.target
                // Hands the work to the task's executor as Callback kind 12 instead of running it
                // on this thread.
                task.executor.execute(Callback(task, 12))
            }

            7 -> {
                val t = payload as OperationRunner
                t.perform(null)
            }

            8 -> {
                val t = payload as ChannelReply
                t.reply()
            }

            9 -> {
                val t = payload as PendingQueue
                val pending = t.pending
                // Runs queued actions in order until the queue is empty or blocked.
                while (pending.isNotEmpty() && t.blocker == null) {
                    (pending[0] as PendingAction).action.run()
                    // The action is removed only after it has run, so it stays at the head of the
                    // list while it runs. If it throws, it remains queued. If it sets a blocker,
                    // the loop stops once it has been removed.
                    pending.removeAt(0)
                }
            }

            10 -> {
                val t = payload as androidx.lifecycle.ProcessLifecycleOwner
                val registry = t.registry
                // ON_PAUSE is sent only when no activity remains resumed.
                if (t.resumedCounter == 0) {
                    t.pauseSent = true
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // ON_STOP needs pauseSent, which the step above sets right after sending ON_PAUSE,
                // so within one run a pause always comes before a stop.
                if (t.startedCounter == 0 && t.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    // stopSent is set only after ON_STOP has been handled.
                    t.stopSent = true
                }
            }

            11 -> {
                val t = payload as com.google.firebase.storage.StorageTask
                try {
                    t.run()
                } finally {
                    // finish() runs even when run() throws.
                    t.finish()
                }
            }

            12 -> {
                val t = payload as DeferredAction
                val callback = t.action
                // The action is cleared after it runs, so running this dispatcher again does
                // nothing. If the action throws, it stays set.
                if (callback != null) {
                    callback.run()
                    t.action = null
                }
            }

            13 -> {
                val t = payload as DeferredRunner
                DeferredRunner.dispatch(t)
            }

            14 -> {
                val t = payload as QueueState
                val connection = t.source as Connection
                val results = QueueResults(connection.handle)
                // Applies the function to results built from the connection handle. CompletionCall
                // kind 5 then receives the state and the same results object on the scheduler's
                // executor.
                val task = (t.function as TaskFunction).apply(results) as Task<Any>
                val executor = (t.queue as Scheduler).executor
                val callback = CompletionCall(5, t, results)
                task.addOnCompleteListener(executor, callback)
            }

            15 -> {
                val t = payload as Worker
                // Enqueues TaskAction kind 17 on the worker's runner rather than running it here.
                t.runner.enqueue(TaskAction(t, 17))
            }

            16 -> {
                val t = payload as TimerHandle
                val backfill = t.third as BackfillJob
                // The transaction's result is the number of documents written, which is logged at
                // level 1.
                val written = backfill.store.runTransaction("Backfill Indexes", TaskAction(backfill, 19)) as Int
                Logger.log(1, "IndexBackfiller", "Documents written: %s", written)
                val delay = BackfillJob.delay
                val scheduler = t.second as Scheduler
                // Schedules this same job again after BackfillJob.delay and keeps the future in
                // first, so backfill repeats for as long as the chain is not broken.
                t.first = scheduler.schedule(TimerId.INDEX_BACKFILL, delay, TaskDispatcher(t, 16))
            }

            17 -> {
                val t = payload as CollectorState
                val collector = t.collector
                collector.store.runTransaction("Collect garbage", TransactionCall(10, collector, t.policy))
                // started becomes true only after the first collection transaction has returned.
                t.started = true
                val delay = CollectionPolicy.delay
                // Reschedules itself with the same payload and kind, and stores the new future for
                // later use.
                t.future = t.scheduler.schedule(TimerId.GARBAGE_COLLECTION, delay, TaskDispatcher(t, 17))
            }

            18 -> {
                val t = payload as com.google.android.gms.common.api.internal.OverlayMigration
                // A one-element array lets the consumer set the flag from inside forEach.
                val buildOverlays = arrayOf(false)
                val store = t.store as LocalStore
                val migrations = store.query("SELECT migration_name FROM data_migrations")
                migrations.forEach(FlagConsumer(buildOverlays, 1))
                // The flag is read only after the consumer has seen every migration row.
                if (buildOverlays[0]) {
                    val userIds = HashSet<String>()
                    // use closes the cursor even when reading fails. The set removes repeated
                    // uids.
                    store.query("SELECT DISTINCT uid FROM mutation_queues").cursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            userIds.add(cursor.getString(0))
                        }
                    }
                    val connection = store.documents
                    for (userId in userIds) {
                        val user = Account(userId)
                        val mutations = store.mutationQueue(user, store.userIndex(user))
                        val documents = HashSet<Any?>()
                        // Keys from all of the user's batches go into one set, so a document
                        // touched by several batches is fetched only once.
                        for (batch in mutations.allBatches()) {
                            documents.addAll(batch.keys())
                        }
                        val cache = store.cache(user)
                        OverlayBuilder(connection, mutations, cache, store.userIndex(user), 18).build(connection.getAll(documents))
                    }
                    // The migration row is deleted only after every user has been processed, so a
                    // failure partway through leaves it in place.
                    store.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
                }
            }

            19 -> {
                val t = payload as io.flutter.plugin.platform.j_2
                t.c(false)
            }

            20 -> {
                val t = payload as StartupTask
                t.engine.flutterJNI.prefetchDefaultFontManager()
            }

            21 -> {
                val t = payload as StreamHandler
                val stream = t.stream
                val name = stream.javaClass.simpleName
                val hash = System.identityHashCode(stream)
                // The stream's identity hash is logged in hex, which tells instances of the same
                // class apart.
                Logger.log(1, name, "(%x) Stream is open", hash)
                stream.state = StreamState.Open
                // The state is set to Open before the listener is told, so the listener already
                // sees the stream as open.
                stream.listener.onOpen()
                // A health-check timer is scheduled only if none is pending, so repeated opens do
                // not stack timers.
                if (stream.healthCheck == null) {
                    stream.healthCheck = stream.scheduler.schedule(TimerId.HEALTH_CHECK_TIMEOUT, RemoteStream.healthCheckDelay, StreamTask(stream, 1))
                }
            }

            22 -> {
                val t = payload as ConnectionMonitor
                // The timer has fired, so its reference is cleared before the state is checked.
                t.timer = null
                Assertions.check("Timer should be canceled if we transitioned to a different state.", t.state == 1)
                t.report("Backend didn't respond within 10 seconds\n")
                // After the report, the monitor moves from state 1 to state 3.
                t.update(3)
            }

            23 -> {
                val t = payload as Throwable
                // This branch always throws. An OutOfMemoryError is replaced by a new one with a
                // longer message and the original as its cause. Any other throwable is wrapped in
                // a RuntimeException.
                if (t is OutOfMemoryError) {
                    val annotated = OutOfMemoryError("Firestore (26.1.0) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    annotated.initCause(t)
                    throw annotated
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.1.0).", t)
            }

            24 -> {
                val t = payload as TimerHandle
                val scheduler = t.third as Scheduler
                // verify() runs before anything else in this branch.
                scheduler.verify()
                // The runnable in first runs only when second holds a future, and cancel() is
                // called before it runs. When second is null, nothing runs.
                val future = t.second as ScheduledFuture<*>?
                if (future != null) {
                    t.cancel()
                    (t.first as Runnable).run()
                }
            }

            25 -> {
                // Only checks the payload's type.
                payload as IdleTask
            }

            else -> {
                // Completes the handler with null.
                val t = payload as ResultHandler
                t.complete(null)
            }
        }
    }
}
