/*
 * Suspends until every job in the list has completed, joining in list order; an empty list returns
 * at once.
 */
package com.ralletro.ralletro

import kotlinx.coroutines.Job

suspend fun joinLoadJobs(loadJobs: ArrayList<Job>) {
    for (job in loadJobs) job.join()
}
