/*
 * Assembles the tracker's object graph. The Builder collects module objects, supplies defaults for
 * the optional ones and constructs TrackerComponentImpl. That constructor creates one Provider per
 * dependency in four ordered passes, wiring providers to each other without building any object.
 * Most providers are wrapped in DoubleCheck, so each lazily creates a single instance on its first
 * get() and returns it afterwards. Two DelegateFactory placeholders close dependency cycles and
 * receive their real delegates only in the last pass. The inject methods then call get() on these
 * providers and hand the results to per-class injector helpers that fill fields on receivers,
 * services, workers and the impl object.
 */
package component;

import app.activity.ActivityResultReader;
import app.activity.ActivityResultReaderFactory;
import app.activity.ActivityTransitionReceiverInjector;
import app.activity.ActivityTransitionTracker;
import app.activity.ActivityTransitionTrackerFactory;

import R.BatteryInfoReader;
import R.BatteryInfoReaderFactory;
import R.PowerStateMonitor;
import battery.BatterySettingsTrackerFactory;

import app.tracking.events.EventBus2;
import app.tracking.events.ListenerFactory;

import app.timing.CoroutineTimerFactory;

import app.connectivity.ConnectivityMonitor;
import app.connectivity.ConnectivityMonitorFactory;
import app.connectivity.ConnectivityNetworkCallback;
import app.connectivity.NetworkInjector;

import controller.MotionTagInjector;
import tracker.service.TrackerController;
import controller.TrackerControllerFactory;

import app.database.TrackerDatabaseProvider;

import app.debug.EventReporter;
import app.debug.EventReporterFactory;

import app.di.AccelerationSensorListenerFactory;
import app.di.PendingReceiverIntentFactory;
import app.di.ActivityRecognitionClientFactory;
import app.di.ApiServiceFactory;
import app.di.ApplicationFactory;
import app.di.BatteryOptimizationsReceiverFactory;
import app.di.TimeControllerFactory;
import app.di.ConnectivityManagerFactory;
import app.di.RoomDatabaseBuilderFactory;
import app.di.TrackingInfoFactory;
import app.di.SyncApiFactory;
import app.di.FusedLocationProviderClientFactory;
import app.di.PendingServiceIntentFactory;
import app.di.GeofencingClientFactory;
import app.di.IntentFilterFactory;
import app.di.SettingsClientProviderFactory;
import app.di.LocationManagerFactory;
import app.di.SleepModuleFactory;
import app.di.EventBusFactory;
import app.di.NetworkModule;
import app.di.LocationServiceReceiverFactory;
import app.di.NotificationManagerFactory;
import app.di.PackageManagerFactory;
import app.di.PendingIntentFactory;
import app.di.PowerManagerFactory;
import app.di.SdkComponentModule;
import app.di.TrackerSettingsFactory;
import app.di.PowerSaveModeReceiverFactory;
import app.di.SensorManagerFactory;
import app.di.JsonConverterFactory;
import app.di.ServiceModule;
import app.di.SystemServiceModule;
import app.di.TrackerDatabaseProviderFactory;
import app.di.DataStoreFactory;
import app.di.WakeUpModuleFactory;

import dispatchers.DispatcherProvider;
import dispatchers.DispatcherProviderFactory;

import app.exitinfo.SdkVersionCheckerFactory;


import app.foreground.ForegroundServiceLauncher;
import app.foreground.ForegroundServiceLauncherFactory;
import app.foreground.StateForegroundServiceInjector;

import app.geofence.GeofenceManager;
import app.geofence.GeofenceManagerFactory;
import app.geofence.GeofenceReceiverInjector;
import app.geofence.GeofencingEventParser;
import app.geofence.GeofencingEventParserFactory;

import app.location.LocationTracker;
import app.location.LocationTrackerFactory;

import app.sleep.SleepModule;

import app.tracking.bus.EventBusWrapper;
import app.tracking.bus.EventBusWrapperFactory;

import app.notification.ChannelChecker;
import app.notification.ChannelCheckerFactory;

import app.onetime.DeepSleepInjector;
import app.onetime.ServiceStartInjector;
import app.onetime.ServiceStartScheduler;
import app.onetime.ServiceStartSchedulerFactory;
import app.onetime.TransmitterInjector;
import app.onetime.TransmitterSchedulerFactory;

import app.tracking.info.IdGeneratorFactory;

import app.periodic.BatteryCheckerScheduler;
import periodic.BatteryCheckerSchedulerFactory;
import periodic.BatteryCheckerWorkerInjector;
import app.periodic.EventBatchTransmitterScheduler;
import periodic.EventBatchTransmitterSchedulerFactory;
import periodic.EventBatchTransmitterWorkerInjector;
import periodic.LocationCheckerSchedulerFactory;
import periodic.LocationCheckerWorkerInjector;
import app.periodic.TrackerCheckerScheduler;
import periodic.TrackerCheckerSchedulerFactory;
import periodic.TrackerCheckerWorkerInjector;

import app.notify.ForegroundServiceConnectorFactory;

import app.sensor.AccelerationSensorListener;
import app.sensor.StepCounterListener;
import app.sensor.StepCounterListenerFactory;


import app.beacon.BeaconScanner;

import app.tracking.SdkSettingsUpdater;
import app.tracking.SdkSettingsUpdaterFactory;

import app.device.PowerStatus;
import app.device.PowerStatusFactory;
import app.device.NetworkStatus;
import app.device.NetworkStatusFactory;
import app.device.LocationSettingsChecker;
import app.device.LocationSettingsCheckerFactory;
import app.device.LocationReceiverRegistrarFactory;
import app.device.PermissionChecker;
import app.device.PermissionCheckerFactory;
import app.device.TrackingAvailability;
import app.device.TrackingAvailabilityFactory;

import storage.DatabaseMigrationsFactory;

import events.EventDispatcher;
import store.TrackerStoreFactory;

import app.tracking.timing.TimeController;

import tracking.TrackerCollectionFactory;
import app.session.TrackingStateHandler;
import app.session.StateControllerFactory;

import app.network.RequestBodyCompressorFactory;
import app.network.EventTransmitter;
import app.network.EventTransmitterFactory;

import wakelock.SettingsHelperFactory;

import android.app.Application;
import android.content.IntentFilter;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import de.solvaren.tracker.internal.SolvaRenImpl;
import de.solvaren.tracker.internal.receivers.BatteryOptimizationsReceiver;
import de.solvaren.tracker.internal.receivers.BatteryOptimizationsReceiver_MembersInjector;
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver;
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver_MembersInjector;
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver_MembersInjector;
import de.solvaren.tracker.internal.receivers.PowerSaveModeReceiver;
import de.solvaren.tracker.internal.receivers.PowerSaveModeReceiver_MembersInjector;
import de.solvaren.tracker.internal.services.state.StateForegroundService;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver;
import de.solvaren.tracker.internal.work.oneTime.DeepSleepWorker;
import de.solvaren.tracker.internal.work.oneTime.ServiceStartWorker;
import de.solvaren.tracker.internal.work.oneTime.TransmitterWorker;
import de.solvaren.tracker.internal.work.periodic.BatteryCheckerWorker;
import de.solvaren.tracker.internal.work.periodic.EventBatchTransmitterWorker;
import de.solvaren.tracker.internal.work.periodic.LocationCheckerWorker;
import de.solvaren.tracker.internal.work.periodic.TrackerCheckerWorker;

/**
 * Holds only the static entry point and the nested builder and graph types; it declares no
 * instance state.
 */
public abstract class TrackerComponents {
    /**
     * Each call returns a new Builder, and each build() on it creates a separate graph, so
     * singletons are shared only within one built graph, never across two.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects module instances before construction. Only appModule must be set; build()
     * substitutes a default for every other module left null.
     */
    public static final class Builder {
        /**
         * Required: build() rejects a builder where this is still null.
         */
        private ServiceModule appModule;

        /**
         * Optional: replaced by a new SdkComponentModule in build() when left null.
         */
        private SdkComponentModule storageModule;

        /**
         * Optional: replaced by a new NetworkModule in build() when left null.
         */
        private NetworkModule networkModule;

        /**
         * Optional: replaced by a new SystemServiceModule in build() when left null.
         */
        private SystemServiceModule workModule;

        /**
         * Has no setter, so build() always fills it with a fresh PendingIntentFactory.
         */
        private PendingIntentFactory utilityModule;

        /**
         * Private, so instances come only from newBuilder().
         */
        private Builder() {
        }

        /**
         * Preconditions.checkNotNull throws NullPointerException on null, so a null module fails
         * here rather than later in build(). Calling it again replaces the earlier value.
         */
        public Builder setAppModule(ServiceModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Same null rule as setAppModule. A value set here is kept by build() instead of the
         * default.
         */
        public Builder setStorageModule(SdkComponentModule storageModule) {
            this.storageModule = Preconditions.checkNotNull(storageModule);
            return this;
        }

        /**
         * Same null rule as setAppModule. A value set here is kept by build() instead of the
         * default.
         */
        public Builder setNetworkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * Same null rule as setAppModule. A value set here is kept by build() instead of the
         * default.
         */
        public Builder setWorkModule(SystemServiceModule workModule) {
            this.workModule = Preconditions.checkNotNull(workModule);
            return this;
        }

        /**
         * Example: newBuilder().setAppModule(m).build() gives a graph with m plus new default
         * storage, network, work and utility modules. Calling build() a second time reuses the
         * defaults already stored in the fields, but still returns a new graph with its own
         * singletons.
         */
        public TrackerGraph build() {
            // Throws IllegalStateException naming ServiceModule when setAppModule was never
            // called; it is checked first, so no defaults are created for a failing build.
            Preconditions.checkBuilderRequirement(appModule, ServiceModule.class);
            // Each null check only fills gaps, so explicitly set modules are never overwritten.
            if (storageModule == null) {
                this.storageModule = new SdkComponentModule();
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (workModule == null) {
                this.workModule = new SystemServiceModule();
            }
            if (utilityModule == null) {
                this.utilityModule = new PendingIntentFactory();
            }
            // The modules are used only while the constructor wires providers and are not stored
            // in the graph.
            return new TrackerComponentImpl(appModule, storageModule, networkModule, workModule, utilityModule);
        }

    }

    /**
     * Holds one Provider field per dependency and answers every inject request by reading from
     * them. Construction only creates and links providers; the objects behind them are built
     * lazily, on the first get() after construction.
     */
    private static final class TrackerComponentImpl implements TrackerGraph {
        private final TrackerComponentImpl self;

        /**
         * Every field is a raw Provider, so each inject method casts get() to the expected type. A
         * provider bound to the wrong factory surfaces only as a ClassCastException at injection
         * time, not at construction.
         */
        Provider sdkConfigProvider;

        Provider applicationProvider;

        Provider workManagerProvider;

        Provider eventBatchTransmitterSchedulerProvider;

        Provider transmitterSchedulerProvider;

        Provider apiClientProvider;

        Provider databaseBuilderProvider;

        Provider databaseFileProvider;

        Provider databaseNameProvider;

        Provider databaseMigrationsProvider;

        /**
         * Single database instance per graph; the tracker controller and
         * EventBatchTransmitterWorker receive it directly, besides the repository built on it.
         */
        Provider trackerDatabaseProvider;

        Provider eventRepositoryProvider;

        Provider serializerProvider;

        Provider connectivityManagerProvider;

        Provider connectivityStatusManagerProvider;

        Provider eventMapperProvider;

        Provider eventConverterProvider;

        Provider packageManagerProvider;

        Provider sdkVersionCheckerProvider;

        Provider appInfoProvider;

        Provider deviceInfoProvider;

        Provider payloadBuilderProvider;

        Provider logWriterProvider;

        Provider loggerProvider;

        Provider clockProvider;

        Provider eventBusProvider;

        Provider trackerStoreProvider;

        Provider debuggerProvider;

        Provider eventTransmitterProvider;

        Provider notificationManagerProvider;

        Provider notificationHelperProvider;

        Provider powerManagerProvider;

        Provider batterySettingsManagerProvider;

        /**
         * Assigned without DoubleCheck, so each get() asks its factory again instead of returning
         * a cached object.
         */
        Provider notificationConfigProvider;

        Provider notificationSettingsManagerProvider;

        Provider locationManagerProvider;

        Provider locationCriteriaProvider;

        Provider locationSettingsManagerProvider;

        Provider permissionManagerProvider;

        Provider settingsHelperProvider;

        Provider serviceWakeLockProvider;

        Provider foregroundServiceLauncherProvider;

        Provider activityPendingIntentProvider;

        /**
         * Holds a DelegateFactory. Any get() before initializeServices sets its delegate throws
         * IllegalStateException.
         */
        Provider trackerManagerProvider;

        Provider trackingPolicyProvider;

        Provider locationRequestSourceProvider;

        Provider activityRecognitionClientProvider;

        Provider scopeProvider;

        Provider sessionStateProvider;

        Provider trackingSessionProvider;

        /**
         * Also a DelegateFactory, and under the same rule as trackerManagerProvider.
         */
        Provider trackerControllerProvider;

        Provider activityTransitionTrackerProvider;

        Provider connectivityMonitorProvider;

        Provider sensorManagerProvider;

        Provider accelerationSensorListenerProvider;

        Provider fusedLocationProviderClientProvider;

        Provider locationTrackerProvider;

        Provider geofencePendingIntentProvider;

        Provider geofencingClientProvider;

        Provider geofenceManagerProvider;

        Provider stepCounterListenerProvider;

        Provider sdkIntProvider;

        Provider buildInfoProvider;

        Provider batteryInfoReaderProvider;

        Provider intentFilterProvider;

        Provider batterySettingsTrackerProvider;

        Provider trackerCheckerSchedulerProvider;

        Provider locationCheckerSchedulerProvider;

        Provider batteryCheckerSchedulerProvider;

        Provider trackerCollectionProvider;

        Provider deepSleepSchedulerProvider;

        Provider sdkSettingsUpdaterProvider;

        Provider activityManagerProvider;

        Provider exitInfoReaderProvider;

        Provider trackingControllerProvider;

        Provider trackingIntervalProvider;

        Provider statusManagerProvider;

        Provider geofencingEventParserProvider;

        Provider activityTransitionHandlerProvider;

        Provider serviceStartSchedulerProvider;

        /**
         * The four passes must run in this order. Each factory create() captures the provider
         * objects it is given, so a field read before its pass assigned it would be captured as
         * null and fail only on a later get().
         */
        TrackerComponentImpl(ServiceModule appModule, SdkComponentModule storageModule,
                NetworkModule networkModule, SystemServiceModule workModule,
                PendingIntentFactory utilityModule) {
            this.self = this;
            // Settings, application, work manager, database, network and serialization providers
            // come first, since nearly every later factory takes one of them.
            initializeCore(appModule, storageModule, networkModule, workModule, utilityModule);
            // Needs the core providers and creates the trackerManagerProvider placeholder that
            // initializeWork passes on.
            initializeFeatures(appModule, storageModule, networkModule, workModule, utilityModule);
            // Creates the trackerControllerProvider placeholder and the feature trackers that take
            // both placeholders.
            initializeWork(appModule, storageModule, networkModule, workModule, utilityModule);
            // Runs last because it closes both cycles by setting the placeholders' delegates,
            // which need providers from all earlier passes.
            initializeServices(appModule, storageModule, networkModule, workModule, utilityModule);
        }

        /**
         * Each line depends only on fields set above it in this method or on static factory
         * instances, so its lines can be reordered only while that stays true.
         */
        private void initializeCore(final ServiceModule appModule,
                final SdkComponentModule storageModule, final NetworkModule networkModule,
                final SystemServiceModule workModule, final PendingIntentFactory utilityModule) {
            // Many later providers, from schedulers to the tracker controller, take this settings
            // provider, so it is set first.
            sdkConfigProvider = DoubleCheck.provider(TrackerSettingsFactory.create(appModule));
            applicationProvider = DoubleCheck.provider(ApplicationFactory.create(appModule));
            // Depends on applicationProvider from the previous line; swapping these lines would
            // hand the factory a null provider.
            workManagerProvider = DoubleCheck.provider(app.di.WorkManagerFactory.create(appModule, applicationProvider));
            // Both transmitter schedulers share the one cached work manager instance.
            eventBatchTransmitterSchedulerProvider = DoubleCheck.provider(EventBatchTransmitterSchedulerFactory.create(sdkConfigProvider, workManagerProvider));
            transmitterSchedulerProvider = DoubleCheck.provider(TransmitterSchedulerFactory.create(workManagerProvider));
            apiClientProvider = DoubleCheck.provider(ApiServiceFactory.create(networkModule));
            databaseBuilderProvider = DoubleCheck.provider(RoomDatabaseBuilderFactory.create(appModule, applicationProvider));
            // The database passphrase store (DatabaseMigrations) is made from the settings.
            databaseMigrationsProvider = DoubleCheck.provider(DatabaseMigrationsFactory.create(sdkConfigProvider));
            // Combines the application, the builder and the migrations provider. The resulting
            // single database backs the repository on the next line.
            trackerDatabaseProvider = DoubleCheck.provider(TrackerDatabaseProviderFactory.create(appModule, applicationProvider, databaseBuilderProvider, databaseMigrationsProvider));
            // DispatcherProviderFactory.getInstance() is passed directly, not wrapped, here and in
            // every later use.
            eventRepositoryProvider = DoubleCheck.provider(SyncApiFactory.create(appModule, trackerDatabaseProvider, DispatcherProviderFactory.getInstance()));
            serializerProvider = DoubleCheck.provider(JsonConverterFactory.create(appModule));
            connectivityManagerProvider = DoubleCheck.provider(ConnectivityManagerFactory.create(workModule, applicationProvider));
            connectivityStatusManagerProvider = DoubleCheck.provider(NetworkStatusFactory.create(connectivityManagerProvider));
            // Wraps a shared factory instance that takes no inputs, so the cached object depends
            // on nothing else in the graph.
            eventMapperProvider = DoubleCheck.provider(RequestBodyCompressorFactory.getInstance());
            eventConverterProvider = DoubleCheck.provider(app.format.JwtDecoderFactory.create(serializerProvider));
            packageManagerProvider = DoubleCheck.provider(PackageManagerFactory.create(workModule, applicationProvider));
            sdkVersionCheckerProvider = DoubleCheck.provider(SdkVersionCheckerFactory.getInstance());
            appInfoProvider = DoubleCheck.provider(IdGeneratorFactory.create(sdkConfigProvider));
            deviceInfoProvider = DoubleCheck.provider(TrackingInfoFactory.create(appModule, applicationProvider, packageManagerProvider, sdkVersionCheckerProvider, sdkConfigProvider, appInfoProvider));
            payloadBuilderProvider = DoubleCheck.provider(app.tracking.info.RequestAuthenticatorFactory.create(serializerProvider, eventConverterProvider, deviceInfoProvider, sdkConfigProvider, transmitterSchedulerProvider));
            logWriterProvider = DoubleCheck.provider(EventBusFactory.create(appModule));
            // Built over logWriterProvider. Receivers later read this provider and cast the result
            // to EventBusWrapper.
            loggerProvider = DoubleCheck.provider(EventBusWrapperFactory.create(logWriterProvider));
            clockProvider = DoubleCheck.provider(TimeControllerFactory.create(appModule));
        }

        /**
         * Builds the store, transmitter, notification, power, location, permission and
         * foreground-launch providers. It also opens the first cycle with the
         * trackerManagerProvider placeholder.
         */
        private void initializeFeatures(final ServiceModule appModule,
                final SdkComponentModule storageModule, final NetworkModule networkModule,
                final SystemServiceModule workModule, final PendingIntentFactory utilityModule) {
            // Shared bus instance that workers later cast to EventBus2. The tracker store, the
            // transmitter, the step counter and the controller also take it.
            eventBusProvider = DoubleCheck.provider(ListenerFactory.getInstance());
            // The cached store is later cast to EventDispatcher when handed to workers, so one
            // instance serves both roles.
            trackerStoreProvider = DoubleCheck.provider(TrackerStoreFactory.create(eventRepositoryProvider, serializerProvider, eventBusProvider, DispatcherProviderFactory.getInstance()));
            debuggerProvider = DoubleCheck.provider(EventReporterFactory.create(trackerStoreProvider, clockProvider));
            eventTransmitterProvider = DoubleCheck.provider(EventTransmitterFactory.create(apiClientProvider, eventRepositoryProvider, serializerProvider, connectivityStatusManagerProvider, eventMapperProvider, payloadBuilderProvider, appInfoProvider, loggerProvider, clockProvider, applicationProvider, eventBusProvider, debuggerProvider));
            notificationManagerProvider = DoubleCheck.provider(NotificationManagerFactory.create(workModule, applicationProvider));
            notificationHelperProvider = DoubleCheck.provider(ChannelCheckerFactory.create(notificationManagerProvider, sdkVersionCheckerProvider));
            powerManagerProvider = DoubleCheck.provider(PowerManagerFactory.create(workModule, applicationProvider));
            batterySettingsManagerProvider = DoubleCheck.provider(PowerStatusFactory.create(applicationProvider, powerManagerProvider));
            // Left unwrapped, so the registrar on the next line may see a fresh object from each
            // get().
            notificationConfigProvider = LocationServiceReceiverFactory.create(appModule);
            notificationSettingsManagerProvider = DoubleCheck.provider(LocationReceiverRegistrarFactory.create(applicationProvider, notificationConfigProvider));
            locationManagerProvider = DoubleCheck.provider(LocationManagerFactory.create(workModule, applicationProvider));
            locationCriteriaProvider = DoubleCheck.provider(SettingsClientProviderFactory.create(workModule));
            locationSettingsManagerProvider = DoubleCheck.provider(LocationSettingsCheckerFactory.create(locationManagerProvider, locationCriteriaProvider));
            permissionManagerProvider = DoubleCheck.provider(PermissionCheckerFactory.create(applicationProvider, sdkVersionCheckerProvider));
            settingsHelperProvider = SettingsHelperFactory.create(powerManagerProvider);
            serviceWakeLockProvider = ForegroundServiceConnectorFactory.create(applicationProvider, settingsHelperProvider);
            foregroundServiceLauncherProvider = DoubleCheck.provider(ForegroundServiceLauncherFactory.create(applicationProvider, debuggerProvider, serviceWakeLockProvider));
            activityPendingIntentProvider = DoubleCheck.provider(PendingReceiverIntentFactory.create(utilityModule, applicationProvider, sdkVersionCheckerProvider));
            // Bound in initializeServices; declared early because of a dependency cycle.
            trackerManagerProvider = new DelegateFactory<>();
            // This and the next two providers come from storageModule, using the clock and
            // settings providers set in initializeCore.
            trackingPolicyProvider = DoubleCheck.provider(WakeUpModuleFactory.create(storageModule, clockProvider));
            locationRequestSourceProvider = DoubleCheck.provider(SleepModuleFactory.create(storageModule, clockProvider, sdkConfigProvider));
            activityRecognitionClientProvider = DoubleCheck.provider(ActivityRecognitionClientFactory.create(storageModule, applicationProvider));
            // Left unwrapped, so each get() asks CoroutineTimerFactory for a new result rather
            // than sharing one.
            scopeProvider = CoroutineTimerFactory.create(DispatcherProviderFactory.getInstance());
            sessionStateProvider = DoubleCheck.provider(app.beacon.BeaconScanBuilderFactory.create(clockProvider));
            // Takes the store, debugger, scope, permission, session state and both storage-module
            // providers, so it must follow all of them.
            trackingSessionProvider = DoubleCheck.provider(app.beacon.BeaconScannerFactory.create(applicationProvider, trackerStoreProvider, debuggerProvider, scopeProvider, permissionManagerProvider, sessionStateProvider, trackingPolicyProvider, locationRequestSourceProvider));
        }

        /**
         * Builds the tracking features and checker schedulers and adds the second placeholder.
         * Several features take both placeholders, which is where the cycles run.
         */
        private void initializeWork(final ServiceModule appModule,
                final SdkComponentModule storageModule, final NetworkModule networkModule,
                final SystemServiceModule workModule, final PendingIntentFactory utilityModule) {
            // Bound in initializeServices; declared early because of a dependency cycle.
            trackerControllerProvider = new DelegateFactory<>();
            // Takes both placeholders. This works because nothing calls get() during construction;
            // the tracker is built only after initializeServices has set both delegates.
            activityTransitionTrackerProvider = DoubleCheck.provider(ActivityTransitionTrackerFactory.create(activityPendingIntentProvider, trackerManagerProvider, trackerStoreProvider, clockProvider, trackingPolicyProvider, locationRequestSourceProvider, activityRecognitionClientProvider, scopeProvider, loggerProvider, sdkConfigProvider, trackingSessionProvider, trackerControllerProvider));
            // Watches connectivity through the cached connectivity manager and reports through the
            // store and logger.
            connectivityMonitorProvider = DoubleCheck.provider(ConnectivityMonitorFactory.create(trackerStoreProvider, connectivityManagerProvider, loggerProvider, sdkConfigProvider));
            sensorManagerProvider = DoubleCheck.provider(SensorManagerFactory.create(workModule, applicationProvider));
            // Passes the shared ThrottleFactory instance together with the sensor manager, store
            // and clock.
            accelerationSensorListenerProvider = DoubleCheck.provider(AccelerationSensorListenerFactory.create(storageModule, sensorManagerProvider, app.tracking.session.ThrottleFactory.getInstance(), trackerStoreProvider, clockProvider));
            fusedLocationProviderClientProvider = DoubleCheck.provider(FusedLocationProviderClientFactory.create(storageModule, applicationProvider));
            // Takes the trackerManagerProvider placeholder; geofenceManagerProvider below takes
            // this tracker, so it must be assigned first.
            locationTrackerProvider = DoubleCheck.provider(LocationTrackerFactory.create(trackerStoreProvider, fusedLocationProviderClientProvider, trackerManagerProvider, clockProvider, locationRequestSourceProvider, sdkConfigProvider, loggerProvider, debuggerProvider, scopeProvider));
            // Unwrapped, so each get() asks its factory again.
            geofencePendingIntentProvider = PendingServiceIntentFactory.create(utilityModule, applicationProvider, sdkVersionCheckerProvider);
            geofencingClientProvider = DoubleCheck.provider(GeofencingClientFactory.create(storageModule, applicationProvider));
            geofenceManagerProvider = DoubleCheck.provider(GeofenceManagerFactory.create(geofencePendingIntentProvider, trackerStoreProvider, clockProvider, geofencingClientProvider, locationTrackerProvider, loggerProvider, trackingPolicyProvider, debuggerProvider));
            stepCounterListenerProvider = DoubleCheck.provider(StepCounterListenerFactory.create(sensorManagerProvider, clockProvider, trackingPolicyProvider, batterySettingsManagerProvider, sdkVersionCheckerProvider, eventBusProvider));
            // This and the next provider come from appModule unwrapped;
            // batterySettingsTrackerProvider below takes both.
            sdkIntProvider = PowerSaveModeReceiverFactory.create(appModule);
            buildInfoProvider = BatteryOptimizationsReceiverFactory.create(appModule);
            // Takes the trackerControllerProvider placeholder, so it joins the cycle closed in
            // initializeServices.
            batteryInfoReaderProvider = DoubleCheck.provider(BatteryInfoReaderFactory.create(applicationProvider, batterySettingsManagerProvider, permissionManagerProvider, trackerControllerProvider));
            intentFilterProvider = DoubleCheck.provider(IntentFilterFactory.create(utilityModule));
            // Collects ten providers, including the battery reader just above and the cached
            // intent filter.
            batterySettingsTrackerProvider = DoubleCheck.provider(BatterySettingsTrackerFactory.create(applicationProvider, sdkConfigProvider, loggerProvider, trackerStoreProvider, batterySettingsManagerProvider, sdkIntProvider, buildInfoProvider, batteryInfoReaderProvider, clockProvider, intentFilterProvider));
            // The three checker schedulers share the same settings and work-manager providers and
            // differ only in their factory.
            trackerCheckerSchedulerProvider = DoubleCheck.provider(TrackerCheckerSchedulerFactory.create(sdkConfigProvider, workManagerProvider));
            locationCheckerSchedulerProvider = DoubleCheck.provider(LocationCheckerSchedulerFactory.create(sdkConfigProvider, workManagerProvider));
            batteryCheckerSchedulerProvider = DoubleCheck.provider(BatteryCheckerSchedulerFactory.create(sdkConfigProvider, workManagerProvider));
            // Gathers eighteen providers, every feature tracker and scheduler built above plus the
            // trackerControllerProvider placeholder, so it has to come after all of them.
            trackerCollectionProvider = DoubleCheck.provider(TrackerCollectionFactory.create(foregroundServiceLauncherProvider, activityTransitionTrackerProvider, connectivityMonitorProvider, accelerationSensorListenerProvider, locationTrackerProvider, trackingSessionProvider, geofenceManagerProvider, stepCounterListenerProvider, batterySettingsTrackerProvider, eventBatchTransmitterSchedulerProvider, trackerCheckerSchedulerProvider, locationCheckerSchedulerProvider, batteryCheckerSchedulerProvider, trackingPolicyProvider, locationRequestSourceProvider, clockProvider, trackerStoreProvider, trackerControllerProvider));
            deepSleepSchedulerProvider = DoubleCheck.provider(app.onetime.DeepSleepSchedulerFactory.create(workManagerProvider));
            sdkSettingsUpdaterProvider = DoubleCheck.provider(SdkSettingsUpdaterFactory.create(trackerStoreProvider, clockProvider, sdkConfigProvider));
            activityManagerProvider = DoubleCheck.provider(app.di.ActivityManagerFactory.create(workModule, applicationProvider));
            exitInfoReaderProvider = DoubleCheck.provider(app.exitinfo.ExitInfoLoggerFactory.create(activityManagerProvider, sdkVersionCheckerProvider, debuggerProvider));
            // Built from the collection above; the trackerManagerProvider delegate takes it. That
            // closes the cycle trackerManager → trackingController → trackerCollection →
            // activityTransitionTracker → trackerManager.
            trackingControllerProvider = DoubleCheck.provider(StateControllerFactory.create(trackerCollectionProvider, trackerStoreProvider, transmitterSchedulerProvider, deepSleepSchedulerProvider, sdkSettingsUpdaterProvider, exitInfoReaderProvider, clockProvider, loggerProvider, debuggerProvider, eventBusProvider, sdkConfigProvider));
        }

        /**
         * Closes both cycles and adds the last providers for inject requests. Each setDelegate may
         * run only once; a second call on the same placeholder throws IllegalStateException.
         */
        private void initializeServices(final ServiceModule appModule,
                final SdkComponentModule storageModule, final NetworkModule networkModule,
                final SystemServiceModule workModule, final PendingIntentFactory utilityModule) {
            trackingIntervalProvider = DoubleCheck.provider(DataStoreFactory.create(storageModule));
            // Takes the trackerManagerProvider placeholder before its delegate is set on the next
            // line. Only the reference is captured, so this order works.
            statusManagerProvider = DoubleCheck.provider(TrackingAvailabilityFactory.create(permissionManagerProvider, locationSettingsManagerProvider, trackerManagerProvider, sdkConfigProvider, debuggerProvider));
            // Wraps the real handler factory in DoubleCheck, so every holder of the placeholder
            // receives the same handler on get().
            DelegateFactory.setDelegate(trackerManagerProvider, DoubleCheck.provider(app.session.TrackingStateHandlerFactory.create(trackingControllerProvider, trackingIntervalProvider, statusManagerProvider, sdkConfigProvider, trackingPolicyProvider, locationRequestSourceProvider)));
            // Closes the second cycle. Its inputs include trackerManagerProvider, which now has a
            // delegate, and trackerDatabaseProvider, which is passed directly.
            DelegateFactory.setDelegate(trackerControllerProvider,
                    DoubleCheck.provider(TrackerControllerFactory.create(eventBatchTransmitterSchedulerProvider, transmitterSchedulerProvider, eventTransmitterProvider, notificationHelperProvider, batterySettingsManagerProvider, notificationSettingsManagerProvider, locationSettingsManagerProvider, permissionManagerProvider, trackerManagerProvider, trackerDatabaseProvider, loggerProvider, payloadBuilderProvider, eventBusProvider, sdkSettingsUpdaterProvider, DispatcherProviderFactory.getInstance())));
            // The next two providers wrap factories that take no inputs.
            geofencingEventParserProvider = DoubleCheck.provider(GeofencingEventParserFactory.getInstance());
            activityTransitionHandlerProvider = DoubleCheck.provider(ActivityResultReaderFactory.create());
            serviceStartSchedulerProvider = DoubleCheck.provider(ServiceStartSchedulerFactory.create(workManagerProvider));
        }

        /**
         * Each public inject method forwards to a private helper that fills the fields. The
         * helpers return their argument, but the public methods drop that value.
         */
        @Override
        public void inject(SolvaRenImpl impl) {
            injectSolvaRenImpl(impl);
        }

        @Override
        public void inject(LocationServiceReceiver receiver) {
            injectLocationServiceReceiver(receiver);
        }

        @Override
        public void inject(GeofenceScannerReceiver receiver) {
            injectGeofenceScannerReceiver(receiver);
        }

        @Override
        public void inject(ConnectivityNetworkCallback receiver) {
            injectConnectivityReceiver(receiver);
        }

        @Override
        public void inject(ActivityTransitionReceiver receiver) {
            injectActivityTransitionReceiver(receiver);
        }

        @Override
        public void inject(BootAppUpdateReceiver receiver) {
            injectBootAppUpdateReceiver(receiver);
        }

        @Override
        public void inject(StateForegroundService service) {
            injectStateForegroundService(service);
        }

        @Override
        public void inject(PowerSaveModeReceiver receiver) {
            injectPowerSaveModeReceiver(receiver);
        }

        @Override
        public void inject(BatteryOptimizationsReceiver receiver) {
            injectBatteryOptimizationsReceiver(receiver);
        }

        @Override
        public void inject(TransmitterWorker worker) {
            injectTransmitterWorker(worker);
        }

        @Override
        public void inject(ServiceStartWorker worker) {
            injectServiceStartWorker(worker);
        }

        /**
         * The first get() here builds the controller and, through both delegates, the whole chain
         * behind it. Later calls receive the same cached controller.
         */
        private SolvaRenImpl injectSolvaRenImpl(SolvaRenImpl impl) {
            MotionTagInjector.injectController(impl, (TrackerController) trackerControllerProvider.get());
            return impl;
        }

        @Override
        public void inject(DeepSleepWorker worker) {
            injectDeepSleepWorker(worker);
        }

        /**
         * The three power-related providers are cached, so this receiver shares its monitor and
         * status objects with the power-save and battery-optimization receivers.
         */
        private LocationServiceReceiver injectLocationServiceReceiver(LocationServiceReceiver receiver) {
            LocationServiceReceiver_MembersInjector.injectStatusManager(receiver,
                    (TrackingAvailability) statusManagerProvider.get());
            LocationServiceReceiver_MembersInjector.injectBatterySettingsTracker(receiver,
                    (PowerStateMonitor) batterySettingsTrackerProvider.get());
            LocationServiceReceiver_MembersInjector.injectBatterySettingsManager(receiver,
                    (PowerStatus) batterySettingsManagerProvider.get());
            LocationServiceReceiver_MembersInjector.injectDebugger(receiver, (EventReporter) debuggerProvider.get());
            return receiver;
        }

        @Override
        public void inject(LocationCheckerWorker worker) {
            injectLocationCheckerWorker(worker);
        }

        @Override
        public void inject(TrackerCheckerWorker worker) {
            injectTrackerCheckerWorker(worker);
        }

        @Override
        public void inject(EventBatchTransmitterWorker worker) {
            injectEventBatchTransmitterWorker(worker);
        }

        @Override
        public void inject(BatteryCheckerWorker worker) {
            injectBatteryCheckerWorker(worker);
        }

        /**
         * loggerProvider's object is handed over as the receiver's event bus, cast to
         * EventBusWrapper.
         */
        private GeofenceScannerReceiver injectGeofenceScannerReceiver(GeofenceScannerReceiver receiver) {
            GeofenceReceiverInjector.injectEventExtractor(receiver,
                    (GeofencingEventParser) geofencingEventParserProvider.get());
            GeofenceReceiverInjector.injectEventBus(receiver, (EventBusWrapper) loggerProvider.get());
            GeofenceReceiverInjector.injectTimeController(receiver, (TimeController) clockProvider.get());
            GeofenceReceiverInjector.injectDebugger(receiver, (EventReporter) debuggerProvider.get());
            return receiver;
        }

        /**
         * Same cached bus and clock as the geofence receiver, plus the shared network status.
         */
        private ConnectivityNetworkCallback injectConnectivityReceiver(ConnectivityNetworkCallback receiver) {
            NetworkInjector.injectConnectivityServiceManager(receiver,
                    (NetworkStatus) connectivityStatusManagerProvider.get());
            NetworkInjector.injectEventBus(receiver, (EventBusWrapper) loggerProvider.get());
            NetworkInjector.injectTimeController(receiver, (TimeController) clockProvider.get());
            return receiver;
        }

        /**
         * The result reader comes from a provider wrapping a no-input factory, so every receiver
         * gets the same reader.
         */
        private ActivityTransitionReceiver injectActivityTransitionReceiver(ActivityTransitionReceiver receiver) {
            ActivityTransitionReceiverInjector.injectResultExtractor(receiver,
                    (ActivityResultReader) activityTransitionHandlerProvider.get());
            ActivityTransitionReceiverInjector.injectEventBus(receiver, (EventBusWrapper) loggerProvider.get());
            return receiver;
        }

        /**
         * Receives only the shared debugger.
         */
        private BootAppUpdateReceiver injectBootAppUpdateReceiver(BootAppUpdateReceiver receiver) {
            BootAppUpdateReceiver_MembersInjector.injectDebugger(receiver, (EventReporter) debuggerProvider.get());
            return receiver;
        }

        /**
         * Only this service receives the service-start scheduler from the graph.
         */
        private StateForegroundService injectStateForegroundService(StateForegroundService service) {
            StateForegroundServiceInjector.injectNotificationServiceManager(service,
                    (ChannelChecker) notificationHelperProvider.get());
            StateForegroundServiceInjector.injectTimeController(service, (TimeController) clockProvider.get());
            StateForegroundServiceInjector.injectServiceStartWorkManager(service,
                    (ServiceStartScheduler) serviceStartSchedulerProvider.get());
            return service;
        }

        /**
         * Gets the same three objects, in the same order, as the battery-optimization receiver.
         */
        private PowerSaveModeReceiver injectPowerSaveModeReceiver(PowerSaveModeReceiver receiver) {
            PowerSaveModeReceiver_MembersInjector.injectBatterySettingsTracker(receiver,
                    (PowerStateMonitor) batterySettingsTrackerProvider.get());
            PowerSaveModeReceiver_MembersInjector.injectBatterySettingsManager(receiver,
                    (PowerStatus) batterySettingsManagerProvider.get());
            PowerSaveModeReceiver_MembersInjector.injectDebugger(receiver, (EventReporter) debuggerProvider.get());
            return receiver;
        }

        private BatteryOptimizationsReceiver injectBatteryOptimizationsReceiver(
                BatteryOptimizationsReceiver receiver) {
            BatteryOptimizationsReceiver_MembersInjector.injectBatterySettingsTracker(receiver,
                    (PowerStateMonitor) batterySettingsTrackerProvider.get());
            BatteryOptimizationsReceiver_MembersInjector.injectBatterySettingsManager(receiver,
                    (PowerStatus) batterySettingsManagerProvider.get());
            BatteryOptimizationsReceiver_MembersInjector.injectDebugger(receiver, (EventReporter) debuggerProvider.get());
            return receiver;
        }

        /**
         * Shares the cached transmitter with DeepSleepWorker and EventBatchTransmitterWorker, so
         * all three send through one instance.
         */
        private TransmitterWorker injectTransmitterWorker(TransmitterWorker worker) {
            TransmitterInjector.injectTimeController(worker, (TimeController) clockProvider.get());
            TransmitterInjector.injectTransmitter(worker, (EventTransmitter) eventTransmitterProvider.get());
            TransmitterInjector.injectSettingsManager(worker, (SdkSettingsUpdater) sdkSettingsUpdaterProvider.get());
            TransmitterInjector.injectMessenger(worker, (EventBus2) eventBusProvider.get());
            return worker;
        }

        /**
         * The launcher it receives is cached but was built from the unwrapped wake-lock provider.
         */
        private ServiceStartWorker injectServiceStartWorker(ServiceStartWorker worker) {
            ServiceStartInjector.injectTimeController(worker, (TimeController) clockProvider.get());
            ServiceStartInjector.injectMessenger(worker, (EventBus2) eventBusProvider.get());
            ServiceStartInjector.injectSettingsManager(worker, (SdkSettingsUpdater) sdkSettingsUpdaterProvider.get());
            ServiceStartInjector.injectStateForegroundServiceLauncher(worker,
                    (ForegroundServiceLauncher) foregroundServiceLauncherProvider.get());
            return worker;
        }

        /**
         * The cached store is passed as the EventDispatcher, the same object the store-taking
         * workers receive.
         */
        private DeepSleepWorker injectDeepSleepWorker(DeepSleepWorker worker) {
            DeepSleepInjector.injectTimeController(worker, (TimeController) clockProvider.get());
            DeepSleepInjector.injectTransmitter(worker, (EventTransmitter) eventTransmitterProvider.get());
            DeepSleepInjector.injectMessenger(worker, (EventBus2) eventBusProvider.get());
            DeepSleepInjector.injectEventProcessor(worker, (EventDispatcher) trackerStoreProvider.get());
            return worker;
        }

        /**
         * The cached FusedLocationProviderClient from storageModule is the same one
         * locationTrackerProvider was built with.
         */
        private LocationCheckerWorker injectLocationCheckerWorker(LocationCheckerWorker worker) {
            LocationCheckerWorkerInjector.injectStore(worker, (EventDispatcher) trackerStoreProvider.get());
            LocationCheckerWorkerInjector.injectLocationClient(worker,
                    (FusedLocationProviderClient) fusedLocationProviderClientProvider.get());
            // get() goes through the DelegateFactory to the handler cached in initializeServices.
            LocationCheckerWorkerInjector.injectTrackerManager(worker, (TrackingStateHandler) trackerManagerProvider.get());
            LocationCheckerWorkerInjector.injectStatusManager(worker, (TrackingAvailability) statusManagerProvider.get());
            LocationCheckerWorkerInjector.injectClock(worker, (TimeController) clockProvider.get());
            LocationCheckerWorkerInjector.injectBus(worker, (EventBus2) eventBusProvider.get());
            LocationCheckerWorkerInjector.injectLocationRequestSource(worker,
                    (SleepModule) locationRequestSourceProvider.get());
            return worker;
        }

        /**
         * Receives the clock, the bus and the cached availability checker.
         */
        private TrackerCheckerWorker injectTrackerCheckerWorker(TrackerCheckerWorker worker) {
            TrackerCheckerWorkerInjector.injectClock(worker, (TimeController) clockProvider.get());
            TrackerCheckerWorkerInjector.injectBus(worker, (EventBus2) eventBusProvider.get());
            TrackerCheckerWorkerInjector.injectStatusManager(worker, (TrackingAvailability) statusManagerProvider.get());
            return worker;
        }

        /**
         * Receives the database provider object itself as well as the transmitter that also uses
         * it.
         */
        private EventBatchTransmitterWorker injectEventBatchTransmitterWorker(EventBatchTransmitterWorker worker) {
            EventBatchTransmitterWorkerInjector.injectApplication(worker, (Application) applicationProvider.get());
            EventBatchTransmitterWorkerInjector.injectClock(worker, (TimeController) clockProvider.get());
            EventBatchTransmitterWorkerInjector.injectEventTransmitter(worker,
                    (EventTransmitter) eventTransmitterProvider.get());
            EventBatchTransmitterWorkerInjector.injectDatabase(worker, (TrackerDatabaseProvider) trackerDatabaseProvider.get());
            EventBatchTransmitterWorkerInjector.injectBus(worker, (EventBus2) eventBusProvider.get());
            EventBatchTransmitterWorkerInjector.injectSettingsUpdater(worker,
                    (SdkSettingsUpdater) sdkSettingsUpdaterProvider.get());
            return worker;
        }

        private BatteryCheckerWorker injectBatteryCheckerWorker(BatteryCheckerWorker worker) {
            BatteryCheckerWorkerInjector.injectApplication(worker, (Application) applicationProvider.get());
            BatteryCheckerWorkerInjector.injectClock(worker, (TimeController) clockProvider.get());
            BatteryCheckerWorkerInjector.injectBus(worker, (EventBus2) eventBusProvider.get());
            BatteryCheckerWorkerInjector.injectInfo(worker, (BatteryInfoReader) batteryInfoReaderProvider.get());
            BatteryCheckerWorkerInjector.injectStore(worker, (EventDispatcher) trackerStoreProvider.get());
            // A new DispatcherProvider is created for each injection instead of coming from the
            // graph, so workers do not share one.
            BatteryCheckerWorkerInjector.injectDispatcher(worker, new DispatcherProvider());
            BatteryCheckerWorkerInjector.injectFilter(worker, (IntentFilter) intentFilterProvider.get());
            return worker;
        }

        /**
         * This and the remaining inject methods have empty bodies: calling them changes nothing on
         * the argument.
         */
        @Override
        public void inject(TrackerDatabaseProvider database) {
        }

        @Override
        public void inject(TrackingStateHandler trackerManager) {
        }

        @Override
        public void inject(LocationSettingsChecker locationSettingsManager) {
        }

        @Override
        public void inject(PermissionChecker permissionManager) {
        }

        @Override
        public void inject(ActivityTransitionTracker activityTransitionTracker) {
        }

        @Override
        public void inject(BeaconScanner trackingSession) {
        }

        @Override
        public void inject(ConnectivityMonitor connectivityMonitor) {
        }

        @Override
        public void inject(GeofenceManager geofenceManager) {
        }

        @Override
        public void inject(LocationTracker locationTracker) {
        }

        @Override
        public void inject(AccelerationSensorListener accelerationSensorListener) {
        }

        @Override
        public void inject(StepCounterListener stepCounterListener) {
        }

        @Override
        public void inject(ServiceStartScheduler serviceStartScheduler) {
        }

        @Override
        public void inject(BatteryCheckerScheduler batteryCheckerScheduler) {
        }

        @Override
        public void inject(EventBatchTransmitterScheduler eventBatchTransmitterScheduler) {
        }

        @Override
        public void inject(TrackerCheckerScheduler trackerCheckerScheduler) {
        }

        /**
         * Does nothing; the controller the graph hands out comes from trackerControllerProvider
         * instead.
         */
        @Override
        public void inject(TrackerController trackerController) {
        }

        @Override
        public void inject(TimeController clock) {
        }

        /**
         * Does nothing; workers get their transmitter from eventTransmitterProvider.
         */
        @Override
        public void inject(EventTransmitter eventTransmitter) {
        }
    }
}
