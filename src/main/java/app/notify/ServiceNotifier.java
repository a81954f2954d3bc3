/*
 * Interface with two operations: showing a given Notification, and stopping.
 */
package app.notify;

import android.app.Notification;

public interface ServiceNotifier {

    void showNotification(Notification notification);

    void stop();

}
