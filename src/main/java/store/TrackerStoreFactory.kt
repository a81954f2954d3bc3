package store

import app.tracking.events.EventBus2
import app.tracking.sync.SyncApi
import dagger.internal.Factory
import dagger.internal.Provider
import dispatchers.DispatcherProvider
import events.EventDispatcher
import json.JsonConverter

/** The event store (binding TrackerStore): events.EventDispatcher. */
object TrackerStoreFactory {
    @JvmStatic
    fun create(
        repository: Provider<SyncApi>,
        jsonConverter: Provider<JsonConverter>,
        messenger: Provider<EventBus2>,
        dispatchers: Provider<DispatcherProvider>
    ) = Factory { EventDispatcher(repository.get(), jsonConverter.get(), messenger.get(), dispatchers.get()) }
}
