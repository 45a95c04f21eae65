/*
 * Runs a list of Runnable tasks either in the calling thread or on several worker threads that all
 * remove tasks from the head of one shared list until it is empty. The public entry points choose
 * a worker count from the processor count when the concurrent-workers feature flag is on, and they
 * all delegate to processRunnableTasksInner. That method caps the worker count at the number of
 * tasks, starts the workers with the given priority and then polls until every worker has died.
 * The list should come from createRunnableTasksList, so that concurrent remove(0) calls on the
 * CopyOnWriteArrayList each take a different task.
 */
package com.fenveno.utils;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.math3.util.FastMath;

/**
 * Use this class to make processing large amount of small tasks easier and
 * exploit multiple cores/threads for this sake.
 */
public class TasksProcessor extends Thread {

	private final static Logger logger = LoggerFactory.getLogger(TasksProcessor.class.getSimpleName());

	/**
	 * The same list instance is shared by every worker and is emptied as the workers run.
	 */
	private final List<Runnable> _runnableTasksList;

	public TasksProcessor(final List<Runnable> runnableTasksList) {
		_runnableTasksList = runnableTasksList;
	}

	@Override
	public void run() {
		while (true) {
			final Runnable runnableTask;
			try {
				// The beauty of the approach is using the "remove" method with
				// IndexOutOfBoundsException thrown. In such case processing
				// ends.
				runnableTask = _runnableTasksList.remove(0);
			} catch (final IndexOutOfBoundsException e) {
				break;
			}
			// The task runs after it has left the list, so no other worker can take it; an
			// exception thrown by the task ends only this worker.
			runnableTask.run();
			Thread.yield();
		}
	}

	public static void processRunnableTasksOnHalfAvailableCPUCores(final List<Runnable> runnableTasksList,
			final int priority) throws InterruptedException {
		int workersCount = 1;
		if (FeatureManager.AICONCURRENTWORKERS_ENABLED.getValue()) {
			workersCount = Runtime.getRuntime().availableProcessors();
			// For example, 8 processors give 4 workers, and 1 processor gives 0, which is raised
			// to 1. With the flag off, one worker is used and the tasks run in the caller's
			// thread.
			workersCount /= 2;
			if (workersCount < 1) {
				workersCount = 1;
			}
		}
		processRunnableTasksInner(runnableTasksList, workersCount, priority);
	}

	/**
	 * Always uses exactly 1 worker, so tasks run in the calling thread.
	 */
	public static void processRunnableTasksOnOneCPUCore(final List<Runnable> runnableTasksList, final int priority)
			throws InterruptedException {
		final int workersCount = 1;
		processRunnableTasksInner(runnableTasksList, workersCount, priority);
	}

	public static void processRunnableTasksOnAllButOneAvailableCPUCores(final List<Runnable> runnableTasksList,
			final int priority) throws InterruptedException {
		int workersCount = 1;
		if (FeatureManager.AICONCURRENTWORKERS_ENABLED.getValue()) {
			workersCount = Runtime.getRuntime().availableProcessors();
			// For example, 8 processors give 7 workers, and a single processor is kept at 1.
			if (--workersCount < 1) {
				workersCount = 1;
			}
		}
		processRunnableTasksInner(runnableTasksList, workersCount, priority);
	}

	public static void processRunnableTasksOnAllAvailableCPUCores(final List<Runnable> runnableTasksList,
			final int priority) throws InterruptedException {
		int workersCount = 1;
		if (FeatureManager.AICONCURRENTWORKERS_ENABLED.getValue()) {
			workersCount = Runtime.getRuntime().availableProcessors();
			if (workersCount < 1) {
				workersCount = 1;
			}
		}
		processRunnableTasksInner(runnableTasksList, workersCount, priority);
	}

	public static void processRunnableTasks(final List<Runnable> runnableTasksList, final int priority)
			throws InterruptedException {
		// Processing half of available cores is current default
		processRunnableTasksOnHalfAvailableCPUCores(runnableTasksList, priority);
	}

	private static void processRunnableTasksInner(final List<Runnable> runnableTasksList, final int numOfWorkers,
			final int priority) throws InterruptedException {
		if (numOfWorkers < 1) {
			throw new IllegalArgumentException("Cannot process tasks with less than 1 worker");
		}
		if (runnableTasksList.size() == 0) {
			return;
		}
		// There are never more threads than tasks: 3 tasks and 4 requested workers give 3 threads.
		final int numOfWorkersNotBiggerThanTasks = FastMath.min(numOfWorkers, runnableTasksList.size());
		if (numOfWorkersNotBiggerThanTasks == 1) {
			logger.debug("Running " + runnableTasksList.size() + " tasks in current thread");
			// This path iterates without removing, so the caller's list keeps its tasks and the
			// priority is not applied, unlike the threaded path, which leaves the list empty.
			for (final Runnable runnableTask : runnableTasksList) {
				runnableTask.run();
				Thread.yield();
			}
		} else {
			logger.debug("Running " + runnableTasksList.size() + " tasks with " + numOfWorkersNotBiggerThanTasks + " workers");
			final TasksProcessor[] workers = new TasksProcessor[numOfWorkersNotBiggerThanTasks];
			for (int iWorker = 0; iWorker < numOfWorkersNotBiggerThanTasks; ++iWorker) {
				workers[iWorker] = new TasksProcessor(runnableTasksList);
				workers[iWorker].setPriority(priority);
				workers[iWorker].start();
				Thread.yield();
			}
			for (int iWorker = 0; iWorker < numOfWorkersNotBiggerThanTasks; ++iWorker) {
				// Polls isAlive every 10 ms until each worker has finished; an interrupt during
				// sleep propagates while the workers keep running.
				while (workers[iWorker].isAlive()) {
					Thread.sleep(10);
					Thread.yield();
				}
			}
		}
		logger.debug("All tasks finished");
	}

	/**
	 * Demonstration: loads feature settings and runs ten CPU-bound random-byte tasks on half the
	 * cores.
	 */
	public static void main(final String arg[]) throws InterruptedException {
		FeatureManager.initialize("test.properties");
		final List<Runnable> runnableTasksList = TasksProcessor.createRunnableTasksList();
		for (int i = 0; i < 10; ++i) {
			final int finalI = i;
			runnableTasksList.add(new Runnable() {

				@Override
				public void run() {
					System.out.println("Starting task " + finalI);
					// Toy example how to simulate a job
					final Random random = RandomHelper.createRandom();
					final int n = random.nextInt(100000) + 50000;
					for (int j = 1; j < n; ++j) {
						// Some job
						final byte[] bytes = new byte[1000];
						random.nextBytes(bytes);
					}
					System.out.println("Finished task " + finalI);
				}
			});

		}
		processRunnableTasksOnHalfAvailableCPUCores(runnableTasksList, 5);
	}

	public static List<Runnable> createRunnableTasksList() {
		// Each remove copies the backing array, so the cost of each removal grows with the number
		// of tasks left.
		return new CopyOnWriteArrayList<Runnable>();
	}
}
