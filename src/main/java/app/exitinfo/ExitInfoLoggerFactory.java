/*
 * Wires an ExitInfoLogger from an ActivityManager, an SdkVersionChecker and an EventReporter. The
 * component calls create with three providers, and get resolves them in order and passes the
 * results to newInstance. newInstance calls the constructor directly, so no module is involved and
 * nothing here null-checks the dependencies.
 */
package app.exitinfo;

import android.app.ActivityManager;

import app.debug.EventReporter;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds ExitInfoLogger instances. It resolves all three providers
 * on every get call, so each call gets a new logger.
 */
public final class ExitInfoLoggerFactory implements Factory<ExitInfoLogger> {
    private final Provider<ActivityManager> managerProvider;

    private final Provider<SdkVersionChecker> checkerProvider;

    /**
     * Despite its name, this provider yields the EventReporter that is passed to the logger as its
     * third argument.
     */
    private final Provider<EventReporter> settingsProvider;

    /**
     * Private so that instances come only from create, which is the entry point the dependency
     * graph uses.
     */
    private ExitInfoLoggerFactory(Provider<ActivityManager> managerProvider,
                                   Provider<SdkVersionChecker> checkerProvider,
                                   Provider<EventReporter> settingsProvider) {
        this.managerProvider = managerProvider;
        this.checkerProvider = checkerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public ExitInfoLogger get() {
        // Arguments are evaluated left to right, so the manager is resolved first and the reporter
        // last. An exception from any provider means no logger is built.
        return newInstance(managerProvider.get(), checkerProvider.get(), settingsProvider.get());
    }

    public static ExitInfoLoggerFactory create(Provider<ActivityManager> managerProvider,
                                                Provider<SdkVersionChecker> checkerProvider,
                                                Provider<EventReporter> settingsProvider) {
        return new ExitInfoLoggerFactory(managerProvider, checkerProvider, settingsProvider);
    }

    /**
     * Parameter order must match the ExitInfoLogger constructor, namely manager, then checker,
     * then reporter.
     */
    public static ExitInfoLogger newInstance(ActivityManager manager,
                                             SdkVersionChecker checker,
                                             EventReporter eventReporter) {
        return new ExitInfoLogger(manager, checker, eventReporter);
    }
}
