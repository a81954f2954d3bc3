/*
 * Both classes only keep their constructor argument in a private field and expose nothing.
 */
package app.storage

import android.app.Application

/** The storage objects ServiceModule provides (createLocalStore, createSyncPolicy); no job reads them. */
class LocalStore(private val application: Application)

object DefaultSyncMode

class SyncPolicy(private val mode: DefaultSyncMode)
