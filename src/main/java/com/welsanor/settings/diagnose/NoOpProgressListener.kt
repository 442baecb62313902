/*
 * A progress listener that ignores every update, for uploads that show no progress.
 */
package com.welsanor.settings.diagnose

import unnamed.ProgressMultipartEntity

object NoOpProgressListener : ProgressMultipartEntity.ProgressListener {
    override fun onProgress(i: Long) {}
}
